/*
 * Listener registered on the media player for prepared events; its callback does nothing.
 */
package com.qualerel.mindfulness;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener{

	final MainActivity activity;
	
	PreparedListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {		
	}	
}
