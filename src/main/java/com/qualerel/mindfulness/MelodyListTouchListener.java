/*
 * Consumes move events on the melody list so that dragging does not scroll it, while taps still
 * reach the item click listener.
 */
package com.qualerel.mindfulness;

import android.view.MotionEvent;
import android.view.View;

class MelodyListTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	
	MelodyListTouchListener(MainActivity activity){
		this.activity = activity;		
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_MOVE;		
	}
	
}
