/*
 * Dialog whose window background is transparent, so only the content layout is drawn; used for the
 * melody, timer and exit dialogs.
 */
package com.qualerel.mindfulness;

import android.app.Dialog;
import android.content.Context;

public class TransparentDialog extends Dialog{
	 
	protected TransparentDialog(Context context) {
		super(context);	
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	}
}
