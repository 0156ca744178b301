/*
 * Turns the alarm set by AndroidMessagesController.ScheduleNotification into a status-bar
 * notification, with its title and text taken from the intent extras. Tapping the notification
 * brings the app's launcher activity forward. When the static isEnabled flag is false, the alarm
 * is only logged and then dropped.
 */
package com.lorvivex.messagescontroller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AndroidNotificationBroadcaster extends BroadcastReceiver
{
	/**
	 * Static, so it lasts only as long as the process; a new process starts with it set to true
	 * again.
	 */
	public static boolean isEnabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("[ALARM]", "Alarm was triggered!");
		Log.i("[ALARM]", "isEnabled: " + isEnabled);

		if (isEnabled)
		{
			String packageName = context.getPackageName();
			
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// Clear-top together with single-top reuses a running launcher activity instead of
			// stacking a new one on top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,0, notificationIntent, 0);

			Resources res = context.getResources();
			// Both drawables are found by name in the app package; a missing name yields id 0.
			int icNotifSmallId = res.getIdentifier("ic_notif_small", "drawable", packageName);
			int appIconId = res.getIdentifier("app_icon", "drawable", packageName);
			Bitmap appIcon = BitmapFactory.decodeResource(res, appIconId);
			
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
					.setSmallIcon(icNotifSmallId)
					.setLargeIcon(appIcon)
					.setContentIntent(pendingIntent)
					.setContentTitle(intent.getStringExtra("notifContentTitle"))
					.setContentText(intent.getStringExtra("notifContentText"))
					.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setAutoCancel(true);
			
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The fixed id 0 makes each new notification replace any one still shown, whatever its
			// text.
			nm.notify(0, nb.build());
		}
	}
}
