/*
 * Runs a looping melody player with an infinite mode and a countdown mode, plus banner and
 * interstitial ads. onCreate loads the melody asset list, resets state, binds views and listeners,
 * scales images and starts the intro animation. The separate listener classes then read and change
 * this activity's package-private fields directly. playerState, mode, started, timerRunning and
 * remainingMillis are shared by those listeners and decide what each button press does.
 * controlPlayback and prepareMelody drive the player's prepare, start, pause and stop steps, and
 * startTimer and cancelTimer keep playbackTimer and timerRunning in step.
 */
package com.qualerel.mindfulness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class MainActivity extends Activity {	
	
	/**
	 * Alias of this activity, used wherever a Context is needed, including by the listener
	 * classes.
	 */
	Context context = this;
	
	//play area relative
	RelativeLayout timerHolder;
	DisplayMetrics displayMetrics;
	PhoneStateListener phoneListener;
		
	//action constants
	int mode;
	
	/**
	 * These values are both the commands accepted by controlPlayback and the values stored in
	 * playerState, so a check such as playerState == ACTION_STOP means the player was stopped.
	 */
	final int ACTION_RESET = 0;
	final int ACTION_PREPARE = 1;
	final int ACTION_STOP = 2;
	final int ACTION_START = 3;	
	final int ACTION_PAUSE = 4;
	
	/**
	 * Values of mode: infinite plays until stopped, while timer plays until the countdown ends;
	 * initState starts in infinite mode.
	 */
	final int MODE_INFINITE = 7;
	final int MODE_TIMER = 8;
	
	//play area widgets
	ImageView playCycleView;
	ImageView headlineView,topPictureView;
	ImageView playButton, pauseButton, stopButton, moreAppsButton;
	ImageView infiniteButton, timerButton;
		
	//play area animation related configuration
	Animation fadeOutCycleAnimation;
	Animation headlineAnimation;
	Animation blinkAnimation;
	Animation rotationAnimation;
	Animation fadeInButtonsAnimation;
	LinearLayout controlButtons;
	
	//timer and audio related configuration
	MediaPlayer mediaPlayer;
	CountDownTimer playbackTimer;
	
	/**
	 * Set by startTimer, and cleared by cancelTimer and by PlaybackTimer.onFinish when the
	 * countdown ends.
	 */
	boolean timerRunning;
	boolean skipFirstCallState;
	//player states: 0 idle, 1 prepared, 2 stopped, 3 started, 4 paused
	int playerState;
	
	/**
	 * Index into melodyPaths and melodyNames; it starts at 0 and is set from the clicked position
	 * in the melody dialog.
	 */
	int selectedMelody;
	String[] melodyPaths;
	String[] melodyNames;
	int selectedTimer;
	int[] timerValues;
	String[] timerIntervals;
	/**
	 * Countdown time left, written on every tick, so that Play in timer mode can resume from where
	 * Pause cancelled the timer.
	 */
	long remainingMillis;
		
	final int TICK_MILLIS = 1000;
	final int SECONDS_PER_HOUR = 3600;
	final int MAX_VOLUME_STEPS = 20;	
	/**
	 * Step of the volume fade in PlaybackTimer, from 1 up to MAX_VOLUME_STEPS; reset to 1 when a
	 * countdown finishes.
	 */
	int volumeStep = 1;
	int stateBeforeCall;
	
	//telephony manager
	TelephonyManager telephonyManager;
	
	//ads
	InterstitialAd interstitialAd;
    AdView adView;
    Dialog exitDialog;
    boolean exiting;	
	/**
	 * Set when a melody is picked and cleared by Stop; in infinite mode Play opens the melody
	 * dialog while it is false.
	 */
	boolean started = false;
	
	//ad display frequency and other helper fields
	int adCounter = 0;		
	int adFrequency = 0;
	boolean adOnMelodyPick = true;

	/**
	 * Resets flags and mode, reads the ad settings from string resources, then creates a new
	 * MediaPlayer and prepares the selected melody. melodyPaths must be loaded first, because
	 * prepareMelody indexes it.
	 */
	private void initState(){
		// Both settings are stored as strings and parsed as integers; a melody-pick value of 1
		// enables ads when a melody is chosen.
		adFrequency = Integer.parseInt(getString(R.string.fireActionNum));
		adOnMelodyPick = Integer.parseInt(getString(R.string.fireOnMelodyPick))==1;
		timerRunning = false;
		exiting = false;
		skipFirstCallState = true;
		mode = MODE_INFINITE;
		stateBeforeCall=ACTION_RESET;
		playerState = ACTION_RESET;
		
		if (playbackTimer !=null)
			playbackTimer = null;
		
		if (phoneListener != null)
			phoneListener = null;
		
		if (telephonyManager !=null){
			telephonyManager = null;
		}
		
	
		// Makes the hardware volume keys adjust the music stream that the player uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		if (mediaPlayer !=null)
			mediaPlayer = null;
		
		mediaPlayer = new MediaPlayer();
		prepareMelody(selectedMelody);
	}
	
	/**
	 * Looks up views, reads the timer values and interval labels from resources, gets the
	 * telephony service and loads the five animations that the listeners start later.
	 */
	private void bindViews(){
		
		//top picture related
		topPictureView = findViewById(R.id.topPicture);
		timerText = findViewById(R.id.txtTimer);
		timerHolder = findViewById(R.id.timerHolder);
		
		//bind timer values and control buttons and set the default timer value
		timerValues =  getResources().getIntArray(R.array.timer_values_array);  
		// The first timer value becomes the default, so timer_values_array needs at least one
		// entry.
		selectedTimer = timerValues[0];
		controlButtons = findViewById(R.id.llControlButtons);
		
		playButton = findViewById(R.id.btnPlay);
		pauseButton = findViewById(R.id.btnPause);
		stopButton = findViewById(R.id.btnStop);
		
		moreAppsButton = findViewById(R.id.btnMoreLullabies);
		// The more-apps button is shown only when the enableMoreApps string equals 1.
		moreAppsButton.setVisibility(Integer.parseInt(getString(R.string.enableMoreApps))==1?View.VISIBLE:View.GONE);
		
		infiniteButton = findViewById(R.id.btnInfinite);
		// Marks the infinite button as selected, matching the MODE_INFINITE set in initState.
		infiniteButton.setBackgroundResource(R.drawable.button_infinite_selected);
		
		timerButton = findViewById(R.id.btnTimer);
		
		playCycleView = findViewById(R.id.playCycle);
		
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		timerIntervals = getResources().getStringArray(R.array.timer_interval_array);  
		
		headlineView = findViewById(R.id.headline);
		
		blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
		rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation_animation);
		fadeOutCycleAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_cycle);
		headlineAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_out_app_subject);
		fadeInButtonsAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_buttons);		
	}
	
	/**
	 * Attaches the player, animation, call-state and button listeners. It must run after initState
	 * creates mediaPlayer and after bindViews loads the views and animations, or these calls reach
	 * null fields.
	 */
	private void bindListeners(){
		
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		
		mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));		
		
		headlineAnimation.setAnimationListener(new HeadlineAnimationListener(this));
		
		fadeInButtonsAnimation.setAnimationListener(new ButtonsAnimationListener(this));
		
		rotationAnimation.setAnimationListener( new ShowAnimationListener(this));
		
		fadeOutCycleAnimation.setAnimationListener(new HideAnimationListener(this));
		
		phoneListener = new CallStateListener(this);
		// The call-state listener is registered only when the telephony service is available.
		if(telephonyManager != null)
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		//button clicks
		timerButton.setOnClickListener(new TimerButtonListener(this));
		infiniteButton.setOnClickListener(new InfiniteButtonListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
		pauseButton.setOnClickListener(new PauseClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		moreAppsButton.setOnClickListener(new  MoreAppsClickListener(this));
	}
	
	/**
	 * Picks one scale factor for both axes: a landscape image (w > h) is fitted to the target
	 * height, any other image to the target width. For example, a 1000x500 image on a 1080x1920
	 * target gives 1920 / 500 = 3.84, and a 500x1000 image gives 1080 / 500 = 2.16.
	 */
	public float computeScale(int w, int h, int width, int height) {
		float scale = 1.0f;
		if (w > h) {
			scale = (float) height / h;
		} else {
			scale = (float) width / w;
		}
		return scale;
	}
	
	
	/**
	 * Decodes an asset image at full size, then builds a filtered, scaled copy using computeScale;
	 * returns null if the asset cannot be opened.
	 */
	public Bitmap loadScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = null;
		Bitmap temp = null;
		try {
			InputStream is = getAssets().open(path);
			temp = BitmapFactory.decodeStream(is);
			is.close();
			float scale = computeScale(temp.getWidth(), temp.getHeight(), width, height);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),temp.getHeight(), matrix, true);			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
		
	public void setupPictures() {
		displayMetrics = new DisplayMetrics();
		// The screen size in pixels drives both the top picture's scale and the headline's box.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Bitmap bm = loadScaledBitmap("resizable_images/top_picture.png", displayMetrics.widthPixels, displayMetrics.heightPixels);
		topPictureView.setImageBitmap(bm);
		// The headline is scaled against a fixed 700x200 target, then shown in a box five sixths
		// of the screen wide and one sixth high, for example 900x320 on a 1080x1920 screen.
		bm = loadScaledBitmap("resizable_images/headline.png", 700, 200);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels * 5 /6,
				displayMetrics.heightPixels / 6);
		headlineView.setLayoutParams(params);
		headlineView.setImageBitmap(bm);
	}
	
	TextView timerText;
		
	/**
	 * Loads the melody at melodyIndex from assets, prepares it synchronously and sets it to loop;
	 * on success playerState becomes ACTION_PREPARE. IO failures are only printed and leave
	 * playerState unchanged.
	 */
	public void prepareMelody(int melodyIndex){		
		if (mediaPlayer != null){
				// A MediaPlayer accepts a new data source only in its idle state, so a player that
				// has left the reset state is reset first; a fresh player from initState is
				// already idle.
				if (playerState != ACTION_RESET)
					mediaPlayer.reset();
			try {	
				AssetFileDescriptor descriptor = getAssets().openFd(melodyPaths[melodyIndex]);
				// The offset and length select the melody's bytes within the asset's file
				// descriptor.
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.prepare();			
				mediaPlayer.setLooping(true);
				this.playerState = ACTION_PREPARE;
				descriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//helper to show milliseconds as MM:SS or HH:MM:SS in the timer text
	public void updateTimerText(long millis){
		// For example, 125000 ms is 125 s and shows 02:05, while 3725000 ms is 3725 s, which is 1
		// hour with 125 s left, and shows 01:02:05.
		long seconds = millis / TICK_MILLIS;		
		if (seconds < SECONDS_PER_HOUR){
			//no hours, shows minutes and seconds
			timerText.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds %  60));
		}
		else{
			//hours, minutes and seconds
			int remainingSecs = (int)(seconds % SECONDS_PER_HOUR);
			timerText.setText(String.format("%02d", seconds / SECONDS_PER_HOUR) + ":"
							  + String.format("%02d", remainingSecs / 60) + ":"
							  + String.format("%02d", remainingSecs % 60));
		}
	}
	
	//helper method, starts the timer with given interval
	public void startTimer(long timeInMillis, long tick){		
		// A call made while a timer already exists is ignored, so the running countdown keeps its
		// original length.
		if (playbackTimer == null){
			playbackTimer = new PlaybackTimer(this, timeInMillis, tick).start();
			timerRunning = true;
			timerHolder.setVisibility(View.VISIBLE);	
			timerText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills melodyPaths with assetPath/fileName and melodyNames with each file name minus its last
	 * four characters, so rain.mp3 becomes rain. If listing the assets throws, the arrays are not
	 * filled.
	 */
	public void loadMelodyList(Context context, String assetPath, String fileExtension){
		Assert.assertNotNull(context);
		try{
			String[] melodyPathList = context.getAssets().list(assetPath);
			melodyPaths = new String[melodyPathList.length];
			melodyNames = new String[melodyPathList.length];
			for (int index = 0;index < melodyPathList.length; index++){
				String fileName	 = melodyPathList[index];	
				melodyPaths[index] = assetPath+"/"+fileName; 
				melodyNames[index] = fileName.substring(0, fileName.length() - 4);
			}
		}
		catch(IOException ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * In frequency-limited mode (true), every call is counted, and a loaded ad is shown on every
	 * adFrequency-th call: with adFrequency 3, the third call shows the ad and resets the count.
	 * Calls made while no ad is loaded still count and start a load. adFrequency is used as a
	 * divisor, so it must be nonzero. In the other mode, a loaded ad shows at once if
	 * adOnMelodyPick is set; otherwise a load starts. With no ad object yet, one is created and
	 * loaded.
	 */
	void showInterstitial(boolean enableFrequency){
		if (interstitialAd != null){
			   if (enableFrequency){
				   if (interstitialAd.isLoaded()){
					   adCounter++;			   
					   if (adCounter % adFrequency == 0){
						   adCounter = 0;					 
						   interstitialAd.show();
					  }
					}
					else{
						adCounter++;	
				  	    interstitialAd.loadAd(new AdRequest.Builder().build());
					}
			   }
			   else if(interstitialAd.isLoaded() && adOnMelodyPick)
			   		interstitialAd.show();
			   else
				   interstitialAd.loadAd(new AdRequest.Builder().build());	   		
		}
		else{
			adCounter++;
			createInterstitial();
		}
	}
	//helper method shows popup with melody list
	public void showMelodyDialog(){	
		// Builds a new dialog on each call that lists melodyNames; item clicks go to
		// MelodyItemClickListener, which also dismisses it.
		Dialog melodyDialog = new TransparentDialog(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
		R.layout.custom_listview_item, R.id.title, melodyNames);				
		View rootView = getLayoutInflater().inflate(R.layout.custom_listview, null);		
		ListView listView = rootView.findViewById(R.id.customList);		
		TextView textView = rootView.findViewById(R.id.dialogTitle);	
		textView.setText("Set Melody");
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new MelodyListTouchListener(this));	
		listView.setOnItemClickListener(new MelodyItemClickListener(this, melodyDialog));				
		melodyDialog.setContentView(rootView);
		melodyDialog.show();
	}	

	//helper to control media player states
	public void controlPlayback(int action){		
		// Applies one action to the player and swaps the play and pause buttons; ACTION_RESET and
		// unknown actions do nothing.
		switch(action){
			case ACTION_STOP : 
				// Stop acts only on a playing or paused player; in any other state the player and
				// the buttons are left as they are.
				if (this.playerState == ACTION_START
					|| this.playerState == ACTION_PAUSE){
					pauseButton.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);	
					mediaPlayer.stop();	
					this.playerState = ACTION_STOP;
				}				
				break;
			case ACTION_START :
					mediaPlayer.start();
					this.playerState = ACTION_START;
					playButton.setVisibility(View.GONE);
					pauseButton.setVisibility(View.VISIBLE);
				break;
			case ACTION_PAUSE :
					mediaPlayer.pause();	
					this.playerState = ACTION_PAUSE;
					pauseButton.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);					
				break;
			case ACTION_PREPARE:
					prepareMelody(selectedMelody);							
				break;
		}
	}
	
	/**
	 * Clears timerRunning only when a timer exists; remainingMillis keeps the last value written
	 * by a tick.
	 */
	public void cancelTimer(){
		if (playbackTimer != null){
			playbackTimer.cancel();
			playbackTimer = null;
			timerRunning = false;		
		}			
	}	
	
	public void showTimerIntervalDialog(){
		
		Dialog timerDialog = new TransparentDialog(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_listview_item, R.id.title, timerIntervals);				
		View rootView = getLayoutInflater().inflate(R.layout.custom_listview, null);
		ListView listView = rootView.findViewById(R.id.customList);		
		TextView textView = rootView.findViewById(R.id.dialogTitle);	
		textView.setText("Set Timer Interval");		
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new TimerListTouchListener(this));	
		listView.setOnItemClickListener(new TimerItemClickListener(this, timerDialog));
		timerDialog.setContentView(rootView);
		timerDialog.show();				
	}
	
	@Override
	public void
	onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);		
		// The order matters: melody paths must exist before initState prepares a melody, and the
		// views and mediaPlayer must exist before the listeners and pictures use them.
		loadMelodyList(context, "melodies", ".mp3");
		initState();
		bindViews();
		bindListeners();
		setupPictures();	
		headlineView.startAnimation(headlineAnimation);
		adView = findViewById(R.id.adView);			
		// Ads are created and loaded only when Google Play services report success; otherwise
		// interstitialAd stays null until showInterstitial creates one.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {				
			createInterstitial();
			adView.loadAd(new AdRequest.Builder().build());
		}	
	}
	
	/**
	 * Creates a new interstitial with the ad unit id from resources and starts loading it,
	 * replacing any earlier instance.
	 */
	void createInterstitial() {
	    // Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitialNum));				    		

	    // Create ad request.
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
    public void onDestroy(){    	
		// Stops the countdown, releases the player and unregisters the call-state listener before
		// the banner view is destroyed.
		cancelTimer();
		if (mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (telephonyManager != null)
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if(interstitialAd != null)
			interstitialAd = null;				
        if(adView != null)
            adView.destroy();		
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog instead of leaving; returning true consumes the key, so
		// the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog = new TransparentDialog(context);		    
			exitDialog .setContentView(R.layout.exit_app_dialog);
		    Button btnYes = exitDialog .findViewById(R.id.btn_yes);
		    Button btnNo = exitDialog .findViewById(R.id.btn_no);
		    btnYes.setOnClickListener(new ExitClickListener(this));		    
		    btnNo.setOnClickListener(new ExitCancelClickListener(this));		    
		    exitDialog .show();			    
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	@Override
    protected void onPause() {		    
        if (adView != null) {
            adView.pause();
        }
        super.onPause();		    
    }

    @Override
    protected void onResume() {   	
    	if (adView != null) {
            adView.resume();
	    }
    	// Starts loading a new interstitial when the current one is not loaded, for example after
    	// it has been shown.
    	if (interstitialAd!= null && !interstitialAd.isLoaded())
    		interstitialAd.loadAd(new AdRequest.Builder().build());
    	super.onResume();
    }
	
	@Override
	protected void onStop() {
		super.onStop();		
	}	
}
