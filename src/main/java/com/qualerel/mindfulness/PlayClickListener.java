/*
 * Starts or resumes playback depending on the mode and the player state, then gives a
 * frequency-limited ad a chance.
 */
package com.qualerel.mindfulness;

import android.view.View;

class PlayClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	PlayClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.timerText.clearAnimation();
		activity.playCycleView.clearAnimation();		
		activity.playCycleView.setVisibility(View.INVISIBLE);		
		if (activity.mode == activity.MODE_INFINITE	){			
			// With no melody picked, the melody dialog opens, and its click listener starts
			// playback.
			if (!activity.started)
				activity.showMelodyDialog();
			else{							
				// A stopped player must be prepared again before it can start.
				if (activity.playerState == activity.ACTION_STOP)
					activity.controlPlayback(activity.ACTION_PREPARE);				
				activity.controlPlayback(activity.ACTION_START);
				activity.playCycleView.startAnimation(activity.rotationAnimation);
			}		
		}			
		else{							
			// In timer mode, a stopped player leads to a new choice of melody and interval;
			// otherwise the countdown resumes from remainingMillis.
			if (activity.playerState == activity.ACTION_STOP)
				activity.showMelodyDialog();
			else{
				activity.startTimer(activity.remainingMillis, activity.TICK_MILLIS);	
				activity.controlPlayback(activity.ACTION_START);		
				activity.playCycleView.startAnimation(activity.rotationAnimation);
			}
		}		
		activity.showInterstitial(true);	
	}	
}
