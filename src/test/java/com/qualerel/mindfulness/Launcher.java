package com.qualerel.mindfulness;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app with Robolectric as its host: launches MainActivity, lets the opening animations
 * run, saves a picture of the screen and prints the melodies the app loaded. Not a test.
 * Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Duration of every melody and the offset of its end-of-pass event; both use this one value so
	 * the rewind lands exactly at the clip's end.
	 */
	private static final int MELODY_MILLIS = 8070;

	/**
	 * The host's decoder part: the asset melodies are 8-second clips. The app loops every melody, and
	 * the host's own loop posts each next pass twice, so the end of a pass just rewinds the clip.
	 */
	static void describeMelodies() {
		// Must be set before the activity prepares a melody, so the shadow player has info for
		// every asset it opens.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MELODY_MILLIS, 0);
			// Drops the events the constructor may have set, so the end of a pass runs only the
			// rewind below.
			info.events.clear();
			info.scheduleEventAtOffset(MELODY_MILLIS, (player, shadow) -> {
				// Resets both the shadow's start time and its position, so the position counted
				// from now starts again at zero.
				ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
				shadow.setCurrentPosition(0);
			});
			return info;
		});
	}

	public static void main(String[] args) {
		// Runs the class through JUnit so the Robolectric runner builds the Android environment;
		// exits with 1 on any failure.
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws IOException {
		describeMelodies();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main looper's posted work and animations for six seconds of clock time before
		// the picture is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		View root = activity.getWindow().getDecorView();
		// Each frame's drawing time, as the window's frame loop sets it, so that ended animations let go.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		System.out.println("Melodies: " + String.join(", ", activity.melodyNames));
	}
}
