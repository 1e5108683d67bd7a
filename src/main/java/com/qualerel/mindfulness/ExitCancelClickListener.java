/*
 * Handles the exit dialog's cancel button by recoloring the pressed view with the font color and
 * dismissing the dialog, so the app keeps running.
 */
package com.qualerel.mindfulness;

import android.view.View;

class ExitCancelClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	ExitCancelClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		view.setBackgroundResource(R.color.font_color);
		activity.exitDialog.dismiss();	
	}	
}
