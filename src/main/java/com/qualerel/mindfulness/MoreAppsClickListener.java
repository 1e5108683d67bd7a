/*
 * When a network connection is active, opens a store search for the developer name taken from
 * resources; otherwise shows a network-error toast. It tries the store app's market URI first and
 * falls back to the web store search page. If neither can be opened, it shows an error toast.
 */
package com.qualerel.mindfulness;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class MoreAppsClickListener implements View.OnClickListener{

	final MainActivity activity;
	Intent intent;
	
	MoreAppsClickListener(MainActivity activity) {
		super();
		this.activity = activity;
		intent = null;
	}

	@Override
	public void onClick(View view) {
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();			
		// getActiveNetworkInfo returns null when no network is active, so both null and
		// not-connected lead to the network-error toast.
		if(activeNetInfo != null && activeNetInfo.isConnected()){
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://search?q=pub:" + activity.getString(R.string.morePuzzlesDevelopersName));
	        intent.setData(uri);					        
	        // startActivity throws when no app handles the URI, and the exception is caught so
	        // that the next option is tried.
	        try{ 		
	        	activity.startActivity(intent);		        	
	        }
	        catch(Exception ex){
	        	//no store app, fall back to the browser
	        	try{
	        		intent = new Intent(Intent.ACTION_VIEW);
	    			uri = Uri.parse("http://play.google.com/store/search?q=pub:"+ activity.getString(R.string.morePuzzlesDevelopersName));
	    			intent.setData(uri);
	    			activity.startActivity(intent);
	        	}
	        	catch(Exception e){
	        		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
	        	}
	        }						
		}
		else{
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}		
	}	
}
