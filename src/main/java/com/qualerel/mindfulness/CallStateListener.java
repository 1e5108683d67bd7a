package com.qualerel.mindfulness;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

class CallStateListener
		extends PhoneStateListener {
	final MainActivity activity;

	CallStateListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	// Pauses playback and the timer during a call and resumes them once the line is idle again.
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Call events are ignored while skipFirstCallState or exiting is set; either way the flag
		// is cleared below, so only the first callback after setting it is skipped.
		if (!activity.skipFirstCallState && !activity.exiting) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					// Snapshots playerState so the idle branch can tell whether playback was
					// running before the call; an off-hook after ringing keeps that snapshot.
					if (activity.stateBeforeCall != activity.ACTION_START)
						activity.stateBeforeCall = activity.playerState;
					activity.playCycleView.clearAnimation();
					if (activity.timerRunning) {
						activity.cancelTimer();
						activity.updateTimerText(activity.remainingMillis);
						activity.timerText.startAnimation(activity.blinkAnimation);
					}
					if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
						// Playback is paused before the cycle is shown, so it stays visible as
						// a paused marker.
						activity.controlPlayback(activity.ACTION_PAUSE);
						activity.playCycleView.setVisibility(View.VISIBLE);
					}
					break;
				}
				case TelephonyManager.CALL_STATE_IDLE: {
					// Resumes only if the snapshot was started and the state is now paused, i.e.
					// playback was interrupted by the call, not stopped by the user.
					if (activity.stateBeforeCall == activity.ACTION_START && activity.playerState == activity.ACTION_PAUSE) {
						// Only timer mode restarts the countdown, from the saved remaining
						// time with one-second ticks.
						if (activity.mode == activity.MODE_TIMER) {
							activity.timerText.clearAnimation();
							activity.startTimer(activity.remainingMillis, activity.TICK_MILLIS);
						}
						activity.controlPlayback(activity.ACTION_START);
						if (activity.playCycleView.getVisibility() == View.INVISIBLE) {
							activity.playCycleView.setVisibility(View.VISIBLE);
						}
						activity.playCycleView.startAnimation(activity.rotationAnimation);
					}
					activity.stateBeforeCall = activity.ACTION_RESET;
					break;
				}
				default:
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
		activity.skipFirstCallState = false;
	}
}
