/*
 * Robolectric tests that drive MainActivity through its buttons, list dialogs, call states, back
 * key and lifecycle, then check the shadow player's state, view visibility and activity fields.
 * Each test starts from launch, which installs the eight-second melody info before building the
 * activity. The helpers click, pick, call and back each end with idle(0), so work the app posts to
 * the main looper runs before the next assertion. Timed tests move the looper's clock forward with
 * idle(millis), and countdown, fade and exit delays follow that clock.
 */
package com.qualerel.mindfulness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// The shadow player takes a clip's length from the provider when a source is set. The
		// provider is installed before setup so the melody the activity prepares while launching
		// is already covered.
		Launcher.describeMelodies();
		controller = Robolectric.buildActivity(MainActivity.class);
		// setup() runs create, start, postCreate, resume and visible, so every test begins with
		// the launch animations started and the first melody prepared.
		activity = controller.setup().get();
	}

	private void idle(long millis) {
		// idleFor runs every main-looper task due within the window and advances the clock by
		// millis. With zero it runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	/** Checks the latest list dialog's title, then taps the item at position. */
	private Dialog pick(String title, int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
		ListView list = dialog.findViewById(R.id.customList);
		// The position doubles as the item id, and no row view is passed.
		list.performItemClick(null, position, position);
		idle(0);
		// If the dialog is still showing here, the item tap did not close it. Returning the dialog
		// lets a test later check, by identity, whether another dialog has replaced it.
		assertFalse(dialog.isShowing());
		return dialog;
	}

	private State player() {
		// This reads the player held by the activity at call time. Once that field may change, a
		// test keeps its own reference, as the countdown test does before destroy.
		return shadowOf(activity.mediaPlayer).getState();
	}

	/** Timer mode, first melody, first interval (five minutes). */
	private void startCountdown() {
		click(R.id.btnTimer);
		pick("Set Melody", 0);
		// The picks are checked by title, so the timer button must open the melody list first and
		// the interval list second.
		pick("Set Timer Interval", 0);
	}

	private void call(int state) {
		// Setting the shadow's call state notifies the listeners the activity registered. The idle
		// lets any work they post run.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(state);
		idle(0);
	}

	private void back() {
		// Only the key-down half of a back press is sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	// The jobs, each from the screen.

	@Test
	public void launchShowsHeadlineThenControlsAndPreparesFirstMelody() {
		// Stopping after create() lets the test see the state before start and resume: headline
		// shown, controls invisible.
		ActivityController<MainActivity> launching = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity created = launching.get();
		assertEquals(View.VISIBLE, created.headlineView.getVisibility());
		assertEquals(View.INVISIBLE, created.controlButtons.getVisibility());
		launching.start().resume().visible();
		assertEquals(View.GONE, created.headlineView.getVisibility());
		assertEquals(View.VISIBLE, created.controlButtons.getVisibility());
		assertEquals(View.VISIBLE, created.topPictureView.getVisibility());
		assertArrayEquals(new String[] {"calm_tide", "evening_bells"}, created.melodyNames);
		assertEquals(created.ACTION_PREPARE, created.playerState);
		assertEquals(State.PREPARED, shadowOf(created.mediaPlayer).getState());
	}

	@Test
	public void infinitePlayAsksForMelodyOnceThenLoopsIt() {
		click(R.id.btnPlay);
		Dialog melodies = pick("Set Melody", 1);
		assertEquals(1, activity.selectedMelody);
		assertEquals(State.STARTED, player());
		assertTrue(activity.mediaPlayer.isLooping());
		assertSame(activity.rotationAnimation, activity.playCycleView.getAnimation());
		assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
		assertEquals(View.GONE, activity.playButton.getVisibility());
		click(R.id.btnPause);
		click(R.id.btnPlay);
		// The latest dialog is still the first melody list, so the second Play reused the chosen
		// melody instead of asking again.
		assertSame(melodies, ShadowDialog.getLatestDialog());
		assertEquals(State.STARTED, player());
	}

	@Test
	public void pauseFreezesCountdownAndPlayResumesFromTimeLeft() {
		startCountdown();
		idle(3000);
		click(R.id.btnPause);
		assertEquals(State.PAUSED, player());
		assertNotSame(activity.rotationAnimation, activity.playCycleView.getAnimation());
		assertSame(activity.blinkAnimation, activity.timerText.getAnimation());
		long left = activity.remainingMillis;
		// Ten seconds pass while paused. An unchanged remainingMillis shows the countdown is
		// frozen, not just hidden.
		idle(10000);
		assertEquals(left, activity.remainingMillis);
		click(R.id.btnPlay);
		assertEquals(State.STARTED, player());
		idle(2000);
		// After two seconds of play the time left must fall, but the loose lower bound only rules
		// out the paused ten seconds being counted.
		assertTrue(activity.remainingMillis < left && activity.remainingMillis > left - 10000);
		MediaPlayer playing = activity.mediaPlayer;
		// The lifecycle is taken down mid-countdown. The player must reach END and the timer
		// reference must be cleared.
		controller.pause().stop().destroy(); // e.g. rotated mid-countdown
		assertEquals(State.END, shadowOf(playing).getState());
		assertNull(activity.playbackTimer);
	}

	@Test
	public void stopEndsPlaybackAndNextPlayAsksAgain() {
		click(R.id.btnPlay);
		pick("Set Melody", 0);
		click(R.id.btnStop);
		assertEquals(State.STOPPED, player());
		assertEquals(View.INVISIBLE, activity.timerText.getVisibility());
		click(R.id.btnPlay);
		pick("Set Melody", 1);
		assertEquals(State.STARTED, player());

		// The second half repeats the stop in timer mode. Play must then ask for the melody and
		// the interval again.
		startCountdown();
		click(R.id.btnStop);
		assertFalse(activity.timerRunning);
		assertEquals("STOP", activity.timerText.getText().toString());
		assertEquals(State.STOPPED, player());
		click(R.id.btnPlay);
		pick("Set Melody", 1);
		pick("Set Timer Interval", 0);
		assertTrue(activity.timerRunning);
	}

	@Test
	public void countdownTicksFadesVolumeAndStopsAtZero() {
		startCountdown();
		assertEquals(State.STARTED, player());
		assertEquals(View.VISIBLE, activity.timerHolder.getVisibility());
		idle(1000);
		assertTrue(activity.timerText.getText().toString().matches("04:5\\d"));
		// With five minutes set and one second gone, about 299000 ms remain. Idling
		// remainingMillis minus 10000 leaves ten seconds, where the fade should hold the left
		// volume near half.
		idle(activity.remainingMillis - 10000);
		assertEquals(0.5f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0.06f);
		// Eleven more seconds cross zero. The player stops, the volume goes back to full and
		// volumeStep returns to 1.
		idle(11000);
		assertEquals(State.STOPPED, player());
		assertEquals("STOP", activity.timerText.getText().toString());
		assertEquals(1.0f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0f);
		assertEquals(1, activity.volumeStep);
		assertFalse(activity.timerRunning);
	}

	@Test
	public void infiniteButtonCancelsCountdownAndAsksForMelody() {
		startCountdown();
		Dialog intervals = ShadowDialog.getLatestDialog();
		click(R.id.btnInfinite);
		assertFalse(activity.timerRunning);
		assertEquals(State.STOPPED, player());
		assertEquals(View.INVISIBLE, activity.timerHolder.getVisibility());
		// A new latest dialog proves the infinite button opened a fresh melody list instead of
		// leaving the interval one on top.
		assertNotSame(intervals, ShadowDialog.getLatestDialog());
		pick("Set Melody", 0);
		assertEquals(State.STARTED, player());
	}

	@Test
	public void callPausesPlaybackAndIdleResumesOnlyWhatItInterrupted() {
		click(R.id.btnPlay);
		pick("Set Melody", 0);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(State.PAUSED, player());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STARTED, player());
		assertSame(activity.rotationAnimation, activity.playCycleView.getAnimation());
		// Ringing, then off-hook, then idle is an answered call. Playback must still resume
		// afterwards.
		call(TelephonyManager.CALL_STATE_RINGING); // answered
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STARTED, player());

		// Playback the user paused or stopped before the call must stay that way after the call
		// ends.
		click(R.id.btnPause);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.PAUSED, player());
		click(R.id.btnStop);
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STOPPED, player());
	}

	@Test
	public void callInTimerModeFreezesCountdownUntilIdle() {
		startCountdown();
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(activity.timerRunning);
		long left = activity.remainingMillis;
		idle(10000);
		assertEquals(left, activity.remainingMillis);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(activity.timerRunning);
		assertEquals(State.STARTED, player());
	}

	@Test
	public void backAsksFirstAndYesReleasesEverythingAndFinishes() {
		click(R.id.btnPlay);
		pick("Set Melody", 0);
		back();
		activity.exitDialog.findViewById(R.id.btn_no).performClick();
		assertFalse(activity.exitDialog.isShowing());
		assertEquals(State.STARTED, player());
		activity.interstitialAd.loadAd(new AdRequest.Builder().build()); // the pick used the last one
		back();
		activity.exitDialog.findViewById(R.id.btn_yes).performClick();
		assertNull(activity.mediaPlayer);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(activity.getSystemService(TelephonyManager.class)).getEventFlags());
		assertTrue(activity.isFinishing());
		assertFalse(activity.interstitialAd.isLoaded());
	}

	@Test
	public void yesWithoutLoadedAdFinishesAfterAboutASecond() {
		// show() uses up the ad the activity loaded, so Yes finds none and finishes only after the
		// delay. 1100 ms allows for a delay of about a second.
		activity.interstitialAd.show();
		back();
		activity.exitDialog.findViewById(R.id.btn_yes).performClick();
		assertFalse(activity.isFinishing());
		idle(1100);
		assertTrue(activity.isFinishing());
		assertFalse(activity.interstitialAd.isLoaded());
	}

	@Test
	public void moreAppsSearchesStoreOrTellsNetworkIsDown() {
		assertEquals(View.VISIBLE, activity.moreAppsButton.getVisibility());
		click(R.id.btnMoreLullabies);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://search?q=pub:" + activity.getString(R.string.morePuzzlesDevelopersName), intent.getDataString());
		// A null active network makes the activity show the network_error toast instead of
		// starting the store search.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.btnMoreLullabies);
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interstitialShowsOnEveryNthActionAndMelodyPickAndReloadsOnResume() {
		// fireActionNum is read as the count N. The first N−1 stop clicks leave the ad loaded and
		// the Nth shows it. Pausing and resuming loads a new one, and a melody pick shows it at
		// once.
		int every = Integer.parseInt(activity.getString(R.string.fireActionNum));
		for (int action = 1; action < every; action++) {
			click(R.id.btnStop);
			assertTrue(activity.interstitialAd.isLoaded());
		}
		click(R.id.btnStop);
		assertFalse(activity.interstitialAd.isLoaded());
		controller.pause().resume();
		assertTrue(activity.interstitialAd.isLoaded());
		click(R.id.btnPlay);
		pick("Set Melody", 0);
		assertFalse(activity.interstitialAd.isLoaded());
	}

	// The rules the jobs rest on.

	@Test
	public void timerTextShowsMinutesOrHours() {
		// 125000 ms is 2 min 5 s, giving "02:05". 3725000 ms is 1 h 2 min 5 s, so the hours field
		// appears: "01:02:05".
		activity.updateTimerText(125000);
		assertEquals("02:05", activity.timerText.getText().toString());
		activity.updateTimerText(3725000);
		assertEquals("01:02:05", activity.timerText.getText().toString());
	}

	@Test
	public void scaleFollowsTheLongerSide() {
		// Pairing the first argument with the third and the second with the fourth, the expected
		// values are the larger ratio. 720/1000 is 0.72 and 1080/500 is 2.16, giving 2.16. 720/500
		// is 1.44 and 1080/1000 is 1.08, giving 1.44.
		assertEquals(2.16f, activity.computeScale(1000, 500, 720, 1080), 1e-6f);
		assertEquals(1.44f, activity.computeScale(500, 1000, 720, 1080), 1e-6f);
	}

	@Test
	public void stopIsIgnoredUnlessStartedOrPaused() {
		// Right after launch the player is only prepared. A stop request leaves both playerState
		// and the shadow state unchanged.
		activity.controlPlayback(activity.ACTION_STOP);
		assertEquals(activity.ACTION_PREPARE, activity.playerState);
		assertEquals(State.PREPARED, player());
	}

	@Test
	public void actionsCountWhileNoAdIsLoaded() {
		// The ad is used up first. It must be loaded again after N−1 calls and shown on the Nth,
		// so actions are counted even while no ad is loaded.
		activity.interstitialAd.show();
		int every = Integer.parseInt(activity.getString(R.string.fireActionNum));
		for (int action = 1; action < every; action++)
			activity.showInterstitial(true);
		assertTrue(activity.interstitialAd.isLoaded());
		activity.showInterstitial(true);
		assertFalse(activity.interstitialAd.isLoaded());
	}
}
