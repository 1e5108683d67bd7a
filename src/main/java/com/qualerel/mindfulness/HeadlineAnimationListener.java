/*
 * Chains the intro animations: when the headline animation ends, the headline is removed from the
 * layout and the control buttons and top picture start the shared fade-in, whose end
 * ButtonsAnimationListener handles.
 */
package com.qualerel.mindfulness;

import android.view.View;
import android.view.animation.Animation;

class HeadlineAnimationListener implements Animation.AnimationListener{
	
	final MainActivity activity;
	
	HeadlineAnimationListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.headlineView.setVisibility(View.GONE);
		activity.controlButtons.startAnimation(activity.fadeInButtonsAnimation);
		activity.topPictureView.startAnimation(activity.fadeInButtonsAnimation);									
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}	
}
