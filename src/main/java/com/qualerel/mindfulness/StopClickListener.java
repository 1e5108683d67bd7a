/*
 * Stops playback. In timer mode it cancels the countdown and shows STOP; in infinite mode it hides
 * the timer text. Clearing started makes the next Play in infinite mode open the melody dialog.
 */
package com.qualerel.mindfulness;

import android.view.View;

class StopClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	StopClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.mode == activity.MODE_TIMER){
			if (activity.timerRunning)
				activity.cancelTimer();		 
			activity.timerText.clearAnimation();
			activity.timerText.setText("STOP");
		} else{		 
			activity.timerText.setVisibility(View.INVISIBLE);				
		}				
		activity.controlPlayback(activity.ACTION_STOP);
		activity.playCycleView.setVisibility(View.INVISIBLE);
		activity.started = false;
		activity.playCycleView.clearAnimation();
		activity.showInterstitial(true);				
	}
	
}
