/*
 * Ends the intro sequence by making the control buttons and top picture visible once their shared
 * fade-in animation finishes; the start and repeat callbacks do nothing.
 */
package com.qualerel.mindfulness;

import android.view.View;
import android.view.animation.Animation;

class ButtonsAnimationListener implements Animation.AnimationListener{
	
	final MainActivity activity;
	 		  	
	ButtonsAnimationListener(MainActivity activity){
		this.activity = activity;
	}	
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.controlButtons.setVisibility(View.VISIBLE);  				
		activity.topPictureView.setVisibility(View.VISIBLE);  					
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {    			
	}
	
	@Override
	public void onAnimationStart(Animation animation) {    			
	}	   		    	
}
