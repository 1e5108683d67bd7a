/*
 * Listener registered on the media player for video size changes; its callback does nothing.
 */
package com.qualerel.mindfulness;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{
	
	final MainActivity activity;	
		
	VideoSizeListener(MainActivity activity) {
		super();
		this.activity = activity;		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}		
}
