/*
 * Tests local notifications. ScheduleNotification sets an AlarmManager alarm whose PendingIntent,
 * when sent and the main looper idled, posts the notification unless
 * AndroidNotificationBroadcaster.isEnabled is false. CancelNotification removes an alarm by its
 * text.
 */
package com.lorvivex.messagescontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvivex.Cinderella.plugins.CinderellaMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationTest
{
	private Context context;
	private AlarmManager alarmManager;
	private NotificationManager notificationManager;

	@Before
	public void setUp()
	{
		// The application context of a started activity gives the app's own resources and system
		// services.
		context = Robolectric.buildActivity(CinderellaMainActivity.class).setup().get().getApplicationContext();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown()
	{
		// isEnabled is static, so it is set back to true to keep the disabled case from leaking
		// into later tests.
		AndroidNotificationBroadcaster.isEnabled = true;
	}

	private void fire(ScheduledAlarm alarm) throws Exception
	{
		// Sending the operation stands for the alarm going off; the broadcast is handled on the
		// main looper, so idling must come before any check.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scheduleSetsAWakeUpAlarmThatPostsTheNotification() throws Exception
	{
		// The delay is in seconds: 3600 becomes 3,600,000 ms, added to the time during the call,
		// so the trigger lies between the two clock readings plus one hour.
		long before = System.currentTimeMillis();
		AndroidMessagesController.ScheduleNotification("Come back", "Your carriage awaits", 3600);
		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 3600_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000);

		fire(alarm);
		List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your carriage awaits", notification.extras.getString(Notification.EXTRA_TEXT));
		// The small icon is the app's ic_notif_small drawable, and a large icon is set as well.
		assertEquals(context.getResources().getIdentifier("ic_notif_small", "drawable", context.getPackageName()), notification.icon);
		assertTrue(notification.getLargeIcon() != null);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CinderellaMainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void sameContentsReplaceTheAlarmAndCancelRemovesIt() throws Exception
	{
		// Alarms are matched by content text, not title: "Second" replaces "First", leaving two
		// alarms.
		AndroidMessagesController.ScheduleNotification("First", "Daily reward", 60);
		AndroidMessagesController.ScheduleNotification("Second", "Daily reward", 120);
		AndroidMessagesController.ScheduleNotification("Other", "New level", 60);
		List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(2, alarms.size());

		AndroidMessagesController.CancelNotification("Daily reward");
		alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The remaining alarm carries its text in the "notifContentText" extra.
		assertEquals("New level", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("notifContentText"));
	}

	@Test
	public void nothingIsPostedWhileDisabled() throws Exception
	{
		AndroidMessagesController.ScheduleNotification("Come back", "Your carriage awaits", 1);
		// Disabling after scheduling still blocks posting, so the flag is read when the alarm
		// fires.
		AndroidNotificationBroadcaster.isEnabled = false;
		fire(shadowOf(alarmManager).getNextScheduledAlarm());
		assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
	}
}
