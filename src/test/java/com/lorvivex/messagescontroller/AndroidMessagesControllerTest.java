/*
 * Tests AndroidMessagesController's static dialog calls against a running CinderellaMainActivity.
 * A button press ends in UnityPlayer.UnitySendMessage, which the stub logs under "Unity", so
 * results are read from the log after the main looper has run. setUp empties both names and
 * forgets the kept dialog, because these statics would otherwise carry over from an earlier test.
 */
package com.lorvivex.messagescontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvivex.Cinderella.plugins.CinderellaMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidMessagesControllerTest
{
	private CinderellaMainActivity activity;

	@Before
	public void setUp()
	{
		// Building the activity runs the stub onCreate, which sets UnityPlayer.currentActivity
		// before any box is shown.
		activity = Robolectric.buildActivity(CinderellaMainActivity.class).setup().get();
		AndroidMessagesController.Init("", "");
		AndroidMessagesController.previousDialogInstance = null;
		ShadowLog.clear();
	}

	private static List<String> sentToUnity()
	{
		// Running the posted main-looper work first lets delayed messages reach the log. The log
		// is not cleared, so each call returns everything sent since setUp.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	private static AlertDialog showAlert(String cancel, String ok)
	{
		// An empty third label selects the two-button alert, which is why the cast holds here.
		AndroidMessagesController.ShowMessage("Title", "Message", cancel, ok, "");
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private TextView view(String id)
	{
		// Views of the custom layout are looked up by resource name in the app package.
		return ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	@Test
	public void buttonPressesReachUnityOnlyOnceBothNamesAreSet()
	{
		// new String("") is empty but not the same object as the literal, so the controller must
		// test emptiness by content; with either name empty, a press sends nothing.
		AndroidMessagesController.Init(new String(""), "OnButtonPressed");
		showAlert("Cancel", "OK").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AndroidMessagesController.Init("Popup", new String(""));
		showAlert("Cancel", "OK").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of(), sentToUnity());

		// The unreported alert is still kept, so the next box closes it with "0".
		AndroidMessagesController.Init("Popup", "OnButtonPressed");
		showAlert("Cancel", "OK").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The "0" for the closed earlier alert comes before the "1" for the OK press on the new
		// one.
		assertEquals(List.of("Popup.OnButtonPressed(0)", "Popup.OnButtonPressed(1)"), sentToUnity());
	}

	@Test
	public void twoButtonBoxIsAnAlertThatReportsCancelAndOkAndLeavesOutEmptyLabels()
	{
		AndroidMessagesController.Init("Popup", "OnButtonPressed");
		AlertDialog alert = showAlert("Cancel", "OK");
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Called only to run the looper so the dismissal has happened before isShowing is checked;
		// its messages stay logged and come back in the next call.
		sentToUnity();
		assertFalse(alert.isShowing());
		showAlert("Cancel", "OK").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of("Popup.OnButtonPressed(0)", "Popup.OnButtonPressed(1)"), sentToUnity());

		// Both null and "" count as no label: that button is GONE and the other stays VISIBLE.
		alert = showAlert(null, "OK");
		assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		alert = showAlert("Cancel", "");
		assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void threeButtonBoxUsesTheCustomLayoutAndCannotBeCancelled()
	{
		AndroidMessagesController.Init("Popup", "OnButtonPressed");
		// Each round opens a fresh box and presses a different button, mapping negative, positive
		// and neutral to 0, 1 and 2.
		String[] buttons = {"negativeButton", "positiveButton", "neutralButton"};
		for (String button : buttons)
		{
			AndroidMessagesController.ShowMessage("Title", "Message", "Cancel", "OK", "Later");
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The custom-layout box cannot be cancelled, so it closes only through a button press
			// that reports.
			assertFalse(dialog instanceof AlertDialog);
			assertFalse(shadowOf(dialog).isCancelable());
			assertEquals("Message Cancel OK Later", view("message").getText() + " " + view(buttons[0]).getText() + " "
					+ view(buttons[1]).getText() + " " + view(buttons[2]).getText());
			view(button).performClick();
			assertFalse(dialog.isShowing());
		}
		// Exactly three entries: a box already closed by its button reports nothing more when the
		// next box opens.
		assertEquals(List.of("Popup.OnButtonPressed(0)", "Popup.OnButtonPressed(1)", "Popup.OnButtonPressed(2)"), sentToUnity());
	}

	@Test
	public void newBoxClosesTheOpenAlertWhichReportsCancel()
	{
		AndroidMessagesController.Init("Popup", "OnButtonPressed");
		AlertDialog first = showAlert("Cancel", "OK");
		// Opening a new box while the first alert is showing dismisses the first, which reports
		// "0" as if cancelled.
		AndroidMessagesController.ShowMessage("Title", "Next", "Cancel", "OK", "Later");
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals(List.of("Popup.OnButtonPressed(0)"), sentToUnity());

		// The first alert's "0" comes after the second box is shown, and leaves it to be closed.
		showAlert("Cancel", "OK");
		assertFalse(second.isShowing());
	}

	@Test
	public void localeCountryIsTheDefaultLocalesOrEmpty()
	{
		// The default locale is JVM-wide, so it is saved and restored. Locale.FRANCE has country
		// "FR", while new Locale("fr") has only a language and gives "".
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		assertEquals("FR", AndroidMessagesController.GetLocaleCountry());
		Locale.setDefault(new Locale("fr"));
		assertEquals("", AndroidMessagesController.GetLocaleCountry());
		Locale.setDefault(locale);
	}
}
