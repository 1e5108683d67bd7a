package com.qualerel.mindfulness;

import android.view.View;

class InfiniteButtonListener
		implements View.OnClickListener {
	final MainActivity activity;

	InfiniteButtonListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		// Infinite mode: after a call, only playback resumes, never the countdown.
		activity.mode = activity.MODE_INFINITE;
		if (activity.timerRunning) {
			activity.cancelTimer();
		}
		activity.controlPlayback(activity.ACTION_STOP);
		// The timer holder is hidden because this mode has no countdown.
		activity.timerHolder.setVisibility(View.INVISIBLE);
		activity.timerText.clearAnimation();
		activity.playCycleView.clearAnimation();
		activity.playCycleView.setVisibility(View.INVISIBLE);
		activity.infiniteButton.setBackgroundResource(R.drawable.button_infinite_selected);
		activity.timerButton.setBackgroundResource(R.drawable.button_timer);
		activity.showMelodyDialog();
		activity.showInterstitial(true);
	}
}
