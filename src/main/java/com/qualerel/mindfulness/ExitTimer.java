/*
 * One-shot delay started by ExitClickListener while an interstitial loads: when the countdown ends
 * it shows the ad and finishes the activity, and it ignores ticks.
 */
package com.qualerel.mindfulness;

import android.os.CountDownTimer;

class ExitTimer extends CountDownTimer{
	
	final ExitClickListener exitListener;

	ExitTimer(ExitClickListener exitListener, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.exitListener = exitListener;
	}

	@Override
	public void onFinish() {
		exitListener.activity.interstitialAd.show();
		exitListener.activity.finish();	
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
	
}
