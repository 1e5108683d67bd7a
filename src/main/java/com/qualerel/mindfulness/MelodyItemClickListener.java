/*
 * Handles a tap in the melody dialog: it may show an ad, records the melody and marks playback as
 * started. In infinite mode it prepares and starts the melody at once. In timer mode it dismisses
 * this dialog and opens the interval dialog, whose listener starts playback.
 */
package com.qualerel.mindfulness;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class MelodyItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	private final Dialog dialog;

	MelodyItemClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {	
	   activity.showInterstitial(false);
	   activity.selectedMelody = position;
	   activity.started = true;
	   if (activity.mode == activity.MODE_INFINITE){
			activity.controlPlayback(activity.ACTION_PREPARE);
			activity.controlPlayback(activity.ACTION_START);
			activity.playCycleView.startAnimation(activity.rotationAnimation);					
	   }
	   dialog.dismiss();
	   if (activity.mode == activity.MODE_TIMER)
			activity.showTimerIntervalDialog();					
	}
}
