/*
 * Plays one scripted session and prints what happens instead of asserting anything. It shows two
 * boxes, presses a button, then schedules two notifications and cancels one. Finally it lists the
 * alarms that remain and the locale country.
 */
package com.lorvivex.messagescontroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.lorvivex.Cinderella.plugins.CinderellaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches the game's activity from the manifest, then this plays
 * Unity's scripts, calling AndroidMessagesController as they do. Run it with
 * mvn -B -q test -Dtest=UnityScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample
{
	@Test
	public void run() throws Exception
	{
		// Set before the activity is built, so startup reports also reach standard output.
		ShadowLog.stream = System.out;
		CinderellaMainActivity activity = Robolectric.buildActivity(CinderellaMainActivity.class).setup().get();

		AndroidMessagesController.Init("PopupListener", "OnButtonPressed");
		// This alert is left open; the next ShowMessage closes it, which sends its "0".
		AndroidMessagesController.ShowMessage("Quit?", "Leave the ball before midnight?", "Stay", "Leave", "");
		show(ShadowDialog.getLatestDialog());
		AndroidMessagesController.ShowMessage("Shoe found", "Try the glass slipper?", "No", "Yes", "Later");
		Dialog dialog = ShadowDialog.getLatestDialog();
		show(dialog);
		// Runs the posted work so the closed alert's report is logged before the neutral press
		// sends "2".
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(activity.getResources().getIdentifier("neutralButton", "id", activity.getPackageName())).performClick();

		AndroidMessagesController.ScheduleNotification("Come back", "The carriage is waiting", 3600);
		AndroidMessagesController.ScheduleNotification("Reward", "Your daily reward is ready", 86400);
		// Cancelling by the reward's text leaves only the one-hour alarm to print.
		AndroidMessagesController.CancelNotification("Your daily reward is ready");
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			System.out.println("Alarm set for " + new java.util.Date(alarm.getTriggerAtMs()) + ": "
					+ shadowOf(alarm.operation).getSavedIntent().getExtras());

		System.out.println("Locale country: \"" + AndroidMessagesController.GetLocaleCountry() + "\"");
	}

	/**
	 * The title is read from the shadow, because Dialog has no public getter for it.
	 */
	private static void show(Dialog dialog)
	{
		System.out.println("Dialog shown: " + dialog.getClass().getSimpleName() + " \"" + shadowOf(dialog).getTitle() + "\"");
	}
}
