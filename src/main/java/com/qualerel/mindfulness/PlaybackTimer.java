/*
 * Counts down a timed session: each tick saves and shows the remaining time and fades the volume
 * during the last 20 seconds. When it finishes, it restores full volume, stops playback and hides
 * the cycle view.
 */
package com.qualerel.mindfulness;

import android.os.CountDownTimer;
import android.view.View;

class PlaybackTimer extends CountDownTimer{

	final MainActivity activity;	
	
	PlaybackTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;		
	}

	@Override
	public void onFinish() {
		// Clearing the reference lets startTimer create a new timer later.
		activity.playbackTimer = null;	
		activity.timerRunning = false;
		activity.timerText.clearAnimation();
		activity.timerText.setText("STOP");
		activity.mediaPlayer.setVolume(1.0f, 1.0f);
		activity.volumeStep = 1;
		activity.controlPlayback(activity.ACTION_STOP);
		if (activity.rotationAnimation.hasStarted()){
			activity.playCycleView.clearAnimation();
			if (activity.playCycleView.getVisibility() == View.VISIBLE)
				activity.playCycleView.setVisibility(View.INVISIBLE);
		}			
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		activity.remainingMillis = millisUntilFinished;
		activity.updateTimerText(millisUntilFinished);
		//fade the volume out during the last 20 seconds
		if ((millisUntilFinished) <= 20 * 1000 && (millisUntilFinished > 0)){
			if (activity.volumeStep < activity.MAX_VOLUME_STEPS){
				activity.mediaPlayer.setVolume((1.0f - activity.volumeStep * 5.0f /100),
								   (1.0f - activity.volumeStep * 5.0f /100));
				activity.volumeStep++;							
			}			
		}							
	}	
}
