/*
 * Handles a tap in the timer interval dialog: it re-prepares the chosen melody, starts it if it is
 * not playing, and starts the countdown with the tapped timer value in milliseconds.
 */
package com.qualerel.mindfulness;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class TimerItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	private final Dialog dialog;

	TimerItemClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {	
		activity.controlPlayback(activity.ACTION_PREPARE);		
		if(!activity.mediaPlayer.isPlaying())				
			activity.controlPlayback(activity.ACTION_START);
		activity.timerText.clearAnimation();		   
		// If a countdown already exists, startTimer ignores this call and the earlier countdown
		// continues.
		activity.startTimer(activity.timerValues[position], activity.TICK_MILLIS);
		activity.playCycleView.startAnimation(activity.rotationAnimation);
		dialog.dismiss();	
	}
}
