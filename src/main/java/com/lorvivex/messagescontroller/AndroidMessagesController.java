/*
 * Bridges calls from Unity scripts to native Android dialogs, alarm-based notifications and the
 * device locale. Init stores the Unity object and method names to which ShowMessage's buttons
 * report, through NotifyUnityGameObj, as "0" for cancel, "1" for ok and "2" for neutral.
 * ShowMessage builds and shows each dialog on the UI thread, and first closes any dialog still
 * kept from the previous call. ScheduleNotification and CancelNotification address the same alarm
 * through an intent whose category is built from the notification text. When that alarm fires,
 * AndroidNotificationBroadcaster receives it.
 */
package com.lorvivex.messagescontroller;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AndroidMessagesController
{
	
	
	
	/**
	 * The dialog most recently built by ShowMessage; the three-button dialog's listeners dismiss
	 * through this field, so they act on whichever dialog it holds when clicked.
	 */
	static Dialog currentDialog;
	/**
	 * Dialog still open from the last ShowMessage call; cleared once a button result reaches
	 * Unity, or when the next call closes it.
	 */
	protected static Dialog previousDialogInstance;

	protected static String strOnButtonPressedAction = "";
	protected static String strButtonActionsGameObjName = "";

	
	
	public static void Init (String buttonActionsGameObjName, String onButtonPressedAction)
	{
		strButtonActionsGameObjName = buttonActionsGameObjName;
		strOnButtonPressedAction = onButtonPressedAction;
	}
	
	
	
	/**
	 * Resource ids are looked up by name in the app package on the calling thread. A non-empty
	 * neutral label selects the inflated three-button layout. Otherwise an AlertDialog is built,
	 * and it gets a cancel or ok button only when that label is non-empty.
	 */
	public static void ShowMessage(String title, String message, String strCancelButton, String strOkButton, String strNeutralButton) {
		Resources res = UnityPlayer.currentActivity.getResources();
		final int id_customnativedialog = res.getIdentifier("customnativedialog", "layout", UnityPlayer.currentActivity.getPackageName());
		final int id_message = res.getIdentifier("message", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_positiveButton = res.getIdentifier("positiveButton", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_negativeButton = res.getIdentifier("negativeButton", "id", UnityPlayer.currentActivity.getPackageName());
		final int id_neutralButton = res.getIdentifier("neutralButton", "id", UnityPlayer.currentActivity.getPackageName());


		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (previousDialogInstance != null)
				{
					// Clicking an exact AlertDialog's cancel button runs its listener, so Unity
					// gets "0" for the alert being replaced; a plain Dialog produces no such
					// result.
					if (previousDialogInstance.getClass() == AlertDialog.class)
					{
						final Button cancelButton = ((AlertDialog)previousDialogInstance).getButton(AlertDialog.BUTTON_NEGATIVE);
						if (cancelButton != null)
						{
							cancelButton.performClick();
						}
					}

					previousDialogInstance.dismiss();
					// Cleared so that a later call does not close the same dialog again.
					previousDialogInstance = null;
				}

				if(strNeutralButton != null && strNeutralButton.length() != 0)
				{
					//use Dialog
					currentDialog = new Dialog(UnityPlayer.currentActivity);
					currentDialog.setCancelable(false);
					currentDialog.setTitle(title);
					// The dialog's default title view is made multi-line so that long titles wrap.
					TextView titleView = currentDialog.findViewById(android.R.id.title);
					titleView.setSingleLine(false);
					// The layout must provide the message view and all three buttons under the
					// names looked up above; each button sends its index and then dismisses the
					// dialog.
					LinearLayout layout = (LinearLayout) LayoutInflater.from(UnityPlayer.currentActivity).inflate(id_customnativedialog, null);
					TextView tv = layout.findViewById(id_message);
					tv.setText(message);

					Button cancelButton = layout.findViewById(id_negativeButton);
					cancelButton.setText(strCancelButton);
					cancelButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) {
							NotifyUnityGameObj("0");
							currentDialog.dismiss();
						}
					});

					Button okButton = layout.findViewById(id_positiveButton);
					okButton.setText(strOkButton);
					okButton.setOnClickListener(new View.OnClickListener()
					{
					public void onClick(View v) {
							NotifyUnityGameObj("1");
							currentDialog.dismiss();
						}
					});

					Button neutralButton = layout.findViewById(id_neutralButton);
					neutralButton.setText(strNeutralButton);
					neutralButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) {
							NotifyUnityGameObj("2");
							currentDialog.dismiss();
						}
					});

					currentDialog.setContentView(layout);
				}
				else
				{

					//Use normal dialog builder
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					alertDialogBuilder.setTitle(title);
					alertDialogBuilder.setMessage(message);
					alertDialogBuilder.setCancelable(false);

					//Set the cancel button
					if (strCancelButton != null && strCancelButton.length() != 0)
					{
						alertDialogBuilder.setNegativeButton(strCancelButton,new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int id)
							{
								// Read before NotifyUnityGameObj clears the kept reference, so it
								// can be restored below.
								Dialog shownDialog = previousDialogInstance;
								NotifyUnityGameObj("0");
								// When the next ShowMessage closed this alert, its "0" comes after the new
								// box is shown, and that box stays kept so it can be closed in turn.
								if (shownDialog != dialog)
									previousDialogInstance = shownDialog;
							}
						});
					}

					//Set the consent button
					if(strOkButton != null && strOkButton.length() != 0)
					{
						alertDialogBuilder.setPositiveButton(strOkButton, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int id)
							{
								// AlertDialog buttons close the alert themselves after their
								// listener runs, so no dismiss is needed here.
								NotifyUnityGameObj("1");
							}
						});
					}

					//create the AlertDialog object
					currentDialog = alertDialogBuilder.create();
				}

				//show the dialog
				currentDialog.show();

				// Kept so that the next ShowMessage call can close it first.
				previousDialogInstance = currentDialog;
			}
		});
	}
	
	
	/**
	 * time counts seconds from now; for example, 3600 sets the alarm one hour after the call. The
	 * cast to int keeps only the low 32 bits of larger values.
	 */
	public static void ScheduleNotification(String title, String contents, long time) throws PackageManager.NameNotFoundException {
		Context unityContext = UnityPlayer.currentActivity.getApplicationContext();

		//create intent for the AndroidNotificationBroadcaster broadcast receiver
		//we'll identify this intent through its category
		Intent alarmIntent = new Intent(unityContext, AndroidNotificationBroadcaster.class);
		// Because categories take part in intent matching, intents built from the same contents
		// match. Scheduling the same text again replaces the earlier alarm, and CancelNotification
		// can find it; different texts get separate alarms.
		alarmIntent.addCategory("Cinderella_" + contents);
		//add the information that we want
		alarmIntent.putExtra("notifContentTitle", title);
		alarmIntent.putExtra("notifContentText", contents);

		//create a pending intent (intent descriptor to use at another context/process)
		//FLAG_CANCEL_CURRENT replaces any pending intent with the same category,
		//so the pending intent is updated with the current info.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(unityContext, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, (int)time);

		long firstTime = c.getTimeInMillis();

		AlarmManager alarmManager = (AlarmManager)unityContext.getSystemService(Context.ALARM_SERVICE);

		Log.i("[ALARM]", "Alarm was set: " + time + " seconds");

		//RTC_WAKEUP -> fires at the given wall-clock time, waking the device
		alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime, alarmPendingIntent);
	}


	public static void CancelNotification(String contents)
	{
		Context unityContext = UnityPlayer.currentActivity.getApplicationContext();

		Intent alarmIntent = new Intent(unityContext, AndroidNotificationBroadcaster.class);
		alarmIntent.addCategory("Cinderella_" + contents);

		// Rebuilding an equal intent gives a PendingIntent that matches the scheduled one, which
		// is what AlarmManager.cancel compares. Extras take no part in that match, so contents
		// alone is enough.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(unityContext, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager)unityContext.getSystemService(Context.ALARM_SERVICE);

		//cancel the alarm we have set
		alarmManager.cancel(alarmPendingIntent);
	}
	
	
	public static String GetLocaleCountry()
	{
		// Returns the default locale's country code, which is empty when the locale has no
		// country.
		return java.util.Locale.getDefault().getCountry();
	}

	
	protected static void NotifyUnityGameObj(String buttonIndex)
	{
		// Unless Init has set both names, nothing is sent and the kept dialog reference stays set.
		if (strButtonActionsGameObjName.length() != 0 && strOnButtonPressedAction.length() != 0) {
			UnityPlayer.UnitySendMessage(strButtonActionsGameObjName, strOnButtonPressedAction, buttonIndex);

			//reset the dialog reference as we will destroy it
			previousDialogInstance = null;
		}
	}
	
}
