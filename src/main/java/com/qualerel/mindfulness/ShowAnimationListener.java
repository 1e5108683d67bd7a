package com.qualerel.mindfulness;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the play cycle when an animation starts, then chains into the fade-out animation once it
 * ends.
 */
class ShowAnimationListener
		implements Animation.AnimationListener {
	final MainActivity activity;

	ShowAnimationListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.playCycleView.startAnimation(activity.fadeOutCycleAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.playCycleView.setVisibility(View.VISIBLE);
	}
}
