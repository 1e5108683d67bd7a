package com.qualerel.mindfulness;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the play cycle only after the animation finishes, so the fade remains visible while
 * running.
 */
class HideAnimationListener
		implements Animation.AnimationListener {
	final MainActivity activity;

	HideAnimationListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the cycle's layout space, unlike GONE.
		activity.playCycleView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
