/*
 * Pauses playback and stops the rotation. In timer mode it cancels the countdown and shows the
 * frozen remaining time with a blink, and remainingMillis lets Play resume it. The ad counter
 * advances as well.
 */
package com.qualerel.mindfulness;

import android.view.View;

class PauseClickListener implements View.OnClickListener{

	final MainActivity activity;
	
	PauseClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.playCycleView.clearAnimation();
		if (activity.timerRunning){
			activity.cancelTimer();
			activity.updateTimerText(activity.remainingMillis);				
			activity.timerText.startAnimation(activity.blinkAnimation);
		}							
		activity.controlPlayback(activity.ACTION_PAUSE);		
		activity.playCycleView.setVisibility(View.VISIBLE);
		activity.showInterstitial(true);
	}	
}
