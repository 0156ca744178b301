/*
 * Tests CinderellaMainActivity under Robolectric by reading what the stubs log: analytics reports
 * under the tag "comScore" and engine messages under "Unity". Each test builds and starts the
 * activity, then clears the log so only its own calls are checked. The helpers turn the log back
 * into plain strings, either the whole message or just its verb.
 */
package com.lorvivex.Cinderella.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CinderellaMainActivityTest
{
	private ActivityController<CinderellaMainActivity> controller;
	private CinderellaMainActivity activity;

	@Before
	public void setUp()
	{
		// setup() runs create, start, resume and makes the activity visible, so any startup
		// reports are logged before the clear on the next lines wipes them.
		controller = Robolectric.buildActivity(CinderellaMainActivity.class).setup();
		activity = controller.get();
		ShadowLog.clear();
	}

	/**
	 * Returns the message text of every line logged under the tag, in the order written; it is
	 * empty if nothing was logged.
	 */
	private static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** "enters" or "exits", a comScore report each. */
	private static List<String> reports()
	{
		List<String> events = new ArrayList<>();
		// A report reads "Cinderella exits foreground (...)", so splitting on spaces and taking
		// index 1 leaves "exits".
		for (String message : logs("comScore"))
			events.add(message.split(" ")[1]);
		return events;
	}

	@Test
	public void applicationConfiguresComScoreBeforeTheActivityReports()
	{
		// The whole line is compared, so the name, the customer value and both non-null checks
		// must already hold when the activity first reports.
		controller.pause();
		assertEquals(List.of("Cinderella exits foreground (c2 YOUR_COMSCORE_CUSTOMER_C2, context true, secret true)"), logs("comScore"));
	}

	@Test
	public void onCreateKeepsTheScreenOnAndTakesMusicFocus()
	{
		// Other window flags may be set, so the bit is tested with a mask rather than by equality.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Robolectric records the last requestAudioFocus call; the activity itself must be the
		// listener, on the music stream, asking for full gain.
		ShadowAudioManager.AudioFocusRequest request = shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest();
		assertEquals(activity, request.listener);
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);
	}

	@Test
	public void lifecycleReportsForegroundAndBackground()
	{
		// Each lifecycle step gives exactly one report, in call order.
		controller.pause().resume();
		assertEquals(List.of("exits", "enters"), reports());
	}

	@Test
	public void windowFocusSendsRotationLockThenResumesOrPauses()
	{
		// The auto-rotate setting read at each focus change is what reaches Unity, 1 and then 0;
		// gaining focus reports "enters" and losing it reports "exits".
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		activity.onWindowFocusChanged(true);
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		activity.onWindowFocusChanged(false);
		assertEquals(List.of("ScreenSizeListener.HandleLockRotation(1)", "ScreenSizeListener.HandleLockRotation(0)"), logs("Unity"));
		assertEquals(List.of("enters", "exits"), reports());
	}

	@Test
	public void audioFocusGainResumesAndEveryLossPausesOnlyWhileTheWindowHasFocus()
	{
		// Window focus is gained first and the log cleared, so only the audio calls below are
		// counted; every kind of loss reports "exits" again, even when repeated.
		controller.windowFocusChanged(true);
		ShadowLog.clear();
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(List.of("enters", "exits", "exits", "exits"), reports());

		// In the background the lifecycle has already paused.
		controller.pause().windowFocusChanged(false).stop();
		// After pause, focus loss and stop, neither a gain nor a loss of audio focus reports
		// anything.
		ShadowLog.clear();
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(List.of(), reports());
	}
}
