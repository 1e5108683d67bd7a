/*
 * Puts the activity into timer mode on click: any running countdown is cancelled, playback
 * stopped, the timer text and play cycle reset, the button highlights swapped, and then the melody
 * dialog and an interstitial are shown.
 */
package com.qualerel.mindfulness;

import android.view.View;

class TimerButtonListener
		implements View.OnClickListener {
	final MainActivity activity;

	TimerButtonListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		// Timer mode: the call listener checks it before restarting the countdown.
		activity.mode = activity.MODE_TIMER;
		if (activity.timerRunning) {
			activity.cancelTimer();
		}
		// Stops the blink that the call listener starts when a call pauses the timer.
		activity.timerText.clearAnimation();
		activity.timerText.setText("STOP");
		activity.controlPlayback(activity.ACTION_STOP);
		activity.playCycleView.setVisibility(View.INVISIBLE);
		activity.playCycleView.clearAnimation();
		activity.timerButton.setBackgroundResource(R.drawable.button_timer_selected);
		activity.infiniteButton.setBackgroundResource(R.drawable.button_infinite);
		activity.showMelodyDialog();
		activity.showInterstitial(true);
	}
}
