/*
 * Robolectric tests of the Setting screen, push registration, the background picker and the
 * options menu. Settings are checked by reading them back through a new DBAdapter. Registration
 * reaches a server only through a background HTTP request, so registration() polls that server's
 * list until the expected entry appears. Push messages are delivered as a RECEIVE intent to
 * C2DMReceiver, and the test then checks the notification that results. The first, third and
 * fourth tests reuse the MoreTabTest helpers, so they share its rule of calling row and back
 * alternately.
 */
package com.garsavan.wt360weather.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravoro.bigrock.C2DMReceiver;
import com.garsavan.host.Host;
import com.garsavan.ui.Daily;
import com.garsavan.ui.Wt360weather;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.database.DBAdapter;
import com.google.android.c2dm.C2DMessaging;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

	/**
	 * Each call opens a new DBAdapter on the application context, so the assertions read what was
	 * stored rather than what a screen holds.
	 */
	private static DBAdapter db() {
		return new DBAdapter(RuntimeEnvironment.getApplication());
	}

	/** What the stand-in server keeps for a registration id, once the update has arrived. */
	private static String registration(String regID, String expected) throws Exception {
		// Polls up to 100 times with a 50 ms pause, because the update is sent from a separate
		// thread and may not have arrived yet. The result is "" if the id never appears; if an
		// entry lacks the expected text, polling continues and the last entry is returned.
		String entry = "";
		for (int i = 0; i < 100 && !entry.contains(expected); i++) {
			try (InputStream in = new URL("http://api.service.example/Ajax/mobileData?appMod=c2dmlist").openStream()) {
				String all = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The entry runs from this id's regID tag to the next closing registration tag.
				// For example, in
				// "<registration><regID>a</regID><action>reg</action></registration>" the entry is
				// "<regID>a</regID><action>reg</action>".
				int at = all.indexOf("<regID>" + regID + "</regID>");
				entry = at < 0 ? "" : all.substring(at, all.indexOf("</registration>", at));
			}
			Thread.sleep(50);
		}
		return entry;
	}

	@Test
	public void settingsAreStoredAndReadBackAndThePushToggleRegisters() throws Exception {
		Wt360weather tabs = MoreTabTest.moreTab(AlertDialog.BUTTON_NEGATIVE);
		Activity setting = MoreTabTest.row(tabs, 1);
		assertEquals("v 1.0", Host.text(setting, "settingVersionLbl"));
		Host.tap(setting, "settingoptBritish");
		Host.tap(setting, "settingoptuseLast");
		// Tapping settingoptBritish stores the units as "metric", and tapping settingoptuseLast
		// stores useCurrent as "N".
		assertEquals("metric", db().getSettings().units);
		assertEquals("N", db().getSettings().useCurrent);
		MoreTabTest.back(tabs);
		// Reopening the row builds a new Setting screen, so the checked radio buttons prove that
		// the values are read back from storage.
		setting = MoreTabTest.row(tabs, 1);
		assertTrue(((RadioButton) Host.view(setting, "settingoptBritish")).isChecked());
		assertTrue(((RadioButton) Host.view(setting, "settingoptuseLast")).isChecked());

		Host.tap(setting, "settingbtntogglebutton");
		// The id is read after the toggle, so this is the id that the toggle's registration
		// stored.
		String regID = db().getgoogleID();
		assertEquals("Y", db().getSettings().severePush);
		// Waits until the server lists a reg action for this id, then checks that the entry
		// carries the alert location ST3514.
		assertTrue(registration(regID, "<action>reg<").contains("<lid>ST3514</lid>"));

		// A searched alert location becomes the current one too, and the server hears of it.
		((EditText) Host.view(setting, "settingtxtLocation")).setText("Miami");
		Host.tap(setting, "settingbtnlookup");
		shadowOf((ListView) Host.view(setting, "locationPickerResultsLV")).performItemClick(0);
		// The picker result is written both to the database settings and to the session's current
		// location.
		assertEquals("ST4471", db().getSettings().locationID);
		assertEquals("ST4471", AppPreference.appSession.locInfo.LocationID);
		// Waits for the entry to show the new location, which should still carry the reg action.
		assertTrue(registration(regID, "<lid>ST4471<").contains("<action>reg</action>"));

		Host.tap(setting, "settingbtntogglebutton");
		assertEquals("N", db().getSettings().severePush);
		// Turning the toggle off stores "N" and sends unreg while keeping the Miami location.
		assertTrue(registration(regID, "<action>unreg<").contains("<lid>ST4471</lid>"));
	}

	@Test
	public void aRegistrationIsSentAtTheNextLaunchAndAMessageIsNotified() throws Exception {
		// In the stub, register answers at once with a random UUID as the registration id, which
		// is 36 characters long as a string.
		C2DMessaging.register(RuntimeEnvironment.getApplication(), "push-sender@mail.example");
		// Runs the receiver service, which handles the registration result and stores the id read
		// below.
		Host.runServices();
		String regID = db().getgoogleID();
		assertEquals(36, regID.length());
		// Only waits for the server to hear of the id; the returned entry is ignored.
		registration(regID, "<action>reg<");

		Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE);
		// The launch sends the stored id with the severe push setting, off by default.
		assertTrue(registration(regID, "<action>unreg:<").contains("<freq>30</freq>"));

		// The intent is addressed to C2DMReceiver; the receiver base passes RECEIVE actions to
		// onMessage, which reads the message extra.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClass(RuntimeEnvironment.getApplication(), C2DMReceiver.class)
				.putExtra("message", "Tornado Warning until 9 PM");
		RuntimeEnvironment.getApplication().startService(message);
		Host.runServices();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alert is looked up by the notification id 10001 that the receiver posts it under.
		Notification alert = shadowOf(notifications).getNotification(10001);
		ShadowNotification shown = shadowOf(alert);
		assertEquals("Weather", shown.getContentTitle().toString());
		assertEquals("Tornado Warning until 9 PM", shown.getContentText().toString());
		assertEquals("Severe Weather Alert !!!", alert.tickerText.toString());
	}

	@Test
	public void backgroundsWrapAtBothEndsAndEveryScreenShowsTheSavedOne() {
		Wt360weather tabs = MoreTabTest.moreTab(AlertDialog.BUTTON_NEGATIVE);
		// Row 6 opens the background picker.
		Activity picker = MoreTabTest.row(tabs, 6);
		// Back from the first background wraps round to the last one, default6, and on from
		// there to the first again; each step shows and saves the one it reaches.
		Host.tap(picker, "bgPrev");
		assertEquals(6, db().getSettings().BackGround);
		Host.tap(picker, "bgNext");
		assertEquals(0, db().getSettings().BackGround);
		Host.tap(picker, "bgNext");
		assertEquals(1, AppPreference.appSettings.BackGround);
		// The id of the resource the layout background was created from gives its entry name, so
		// the test can check which drawable is shown.
		int bg = shadowOf(Host.view(picker, "bg_layout").getBackground()).getCreatedFromResId();
		assertEquals("default1", picker.getResources().getResourceEntryName(bg));

		// The Daily screen in tab 0 shows the same saved background as its window background.
		Wt360weather.tabHost.setCurrentTab(0);
		Host.idle();
		Daily daily = (Daily) Host.currentScreen(tabs);
		int shown = shadowOf(shadowOf(daily.getWindow()).getBackgroundDrawable()).getCreatedFromResId();
		assertEquals("default1", daily.getResources().getResourceEntryName(shown));
	}

	@Test
	public void theMenuOpensSettingsInTheTabAndExitsAndNoNetworkOffersSettingsOrExit() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Daily daily = (Daily) Host.currentScreen(tabs);
		// Menu item ids are looked up by resource name and passed to onOptionsItemSelected
		// directly, without opening the menu.
		int settingsItem = daily.getResources().getIdentifier("menusettings", "id", daily.getPackageName());
		daily.onOptionsItemSelected(new RoboMenuItem(settingsItem));
		assertTrue(Host.currentScreen(tabs) instanceof Setting);
		// Coming back to the Daily tab closes the Setting screen the menu opened there.
		Wt360weather.tabHost.setCurrentTab(1);
		Wt360weather.tabHost.setCurrentTab(0);
		Host.idle();
		assertTrue(Host.currentScreen(tabs) instanceof Daily);

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, opening tab 2 shows the offline dialog.
		shadowOf(network).setActiveNetworkInfo(null);
		Wt360weather.tabHost.setCurrentTab(2);
		Host.idle();
		AlertDialog offline = Host.latestDialog();
		assertEquals("Network is disabled..", shadowOf(offline).getMessage().toString());
		// Its positive button starts the system's wireless settings screen.
		Host.click(offline, AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		int exitItem = daily.getResources().getIdentifier("menuexit", "id", daily.getPackageName());
		// The exit item finishes the tab activity itself, not only the Daily screen.
		daily.onOptionsItemSelected(new RoboMenuItem(exitItem));
		assertTrue(tabs.isFinishing());
	}
}
