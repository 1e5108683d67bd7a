/*
 * Consumes move events on the timer interval list so that dragging does not scroll it, while taps
 * still reach the item click listener.
 */
package com.qualerel.mindfulness;

import android.view.MotionEvent;
import android.view.View;

class TimerListTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	
	TimerListTouchListener(MainActivity activity){
		this.activity = activity;			
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_MOVE;				
	}	
}
