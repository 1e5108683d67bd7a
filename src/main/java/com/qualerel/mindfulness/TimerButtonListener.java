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
		// Mode 8 marks timer mode, which the call listener checks before restarting the countdown.
		activity.mode = 8;
		if (activity.timerRunning) {
			activity.cancelTimer();
		}
		activity.timerText.clearAnimation();
		activity.timerText.setText("STOP");
		// Stops playback before the melody dialog so a new selection starts from a stopped state.
		activity.controlPlayback(2);
		activity.playCycleView.setVisibility(View.INVISIBLE);
		activity.playCycleView.clearAnimation();
		activity.timerButton.setBackgroundResource(R.drawable.button_timer_selected);
		activity.infiniteButton.setBackgroundResource(R.drawable.button_infinite);
		activity.showMelodyDialog();
		activity.showInterstitial(true);
	}
}
