/*
 * Handles the exit dialog's confirm button. It stops the playback timer, releases the media
 * player, unregisters the call-state listener and dismisses the dialog. It then finishes the
 * activity, first showing an interstitial ad when an ad object exists.
 */
package com.qualerel.mindfulness;

import android.telephony.PhoneStateListener;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class ExitClickListener implements View.OnClickListener{

	final MainActivity activity;
	
	ExitClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.timerRunning)
			activity.cancelTimer();
		if (activity.mediaPlayer != null){
			if (activity.mediaPlayer.isPlaying())
				activity.mediaPlayer.stop();
			activity.mediaPlayer.release();
			activity.mediaPlayer = null;
		}        
        activity.exiting = true;
        if (activity.telephonyManager != null){
			activity.telephonyManager.listen(activity.phoneListener, PhoneStateListener.LISTEN_NONE);
			activity.phoneListener = null;
			activity.telephonyManager = null;
		}
		if (activity.exitDialog != null)
		    activity.exitDialog.dismiss(); 	
		// When the ad is not loaded yet, a load is started and ExitTimer shows the ad and finishes
		// the activity about one second later.
		if (activity.interstitialAd != null){			
			if (activity.interstitialAd.isLoaded()){ 				
				activity.interstitialAd.show();
				activity.finish();
			}
			else{
				activity.interstitialAd.loadAd(new AdRequest.Builder().build());
				new ExitTimer(this, 1000, 100).start();
			}
		}
		else
			activity.finish();
	}	
}
