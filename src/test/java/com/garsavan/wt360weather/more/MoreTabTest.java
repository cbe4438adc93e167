/*
 * Robolectric tests that launch the app through Host at fixed coordinates, switch the shared
 * static Wt360weather.tabHost to tab index 4 and tap rows of the More list, checking which screen
 * each row shows inside that tab. The tests build on three helpers: moreTab launches the app and
 * selects the tab, row taps a row and lets queued work and services finish, and back finishes
 * whatever screen is current. Calls must alternate row and back, because row casts the current
 * screen to More.
 */
package com.garsavan.wt360weather.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garsavan.host.Host;
import com.garsavan.ui.LocationPicker;
import com.garsavan.ui.Wt360weather;
import com.garsavan.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * Launches with the given dialog answer, then selects tab 4 and idles so that its screen is
	 * current before the result is returned.
	 */
	static Wt360weather moreTab(int answer) {
		Wt360weather tabs = Host.launch(40.74, -74.15, answer).get();
		Wt360weather.tabHost.setCurrentTab(4);
		Host.idle();
		return tabs;
	}

	/**
	 * Idles and then runs services before reading the current screen, so a row that starts a
	 * service or a new screen has finished by the time the result is returned.
	 */
	public static Activity row(Wt360weather tabs, int position) {
		More more = (More) Host.currentScreen(tabs);
		shadowOf(more.getListView()).performItemClick(position);
		Host.idle();
		Host.runServices();
		return Host.currentScreen(tabs);
	}

	/**
	 * Finishing the current screen and idling returns the tab to the screen beneath it, normally
	 * the More list.
	 */
	public static void back(Wt360weather tabs) {
		Host.currentScreen(tabs).finish();
		Host.idle();
	}

	@Test
	public void theSevenRowsOpenTheirScreensInsideTheTab() {
		Wt360weather tabs = moreTab(AlertDialog.BUTTON_NEGATIVE);
		More more = (More) Host.currentScreen(tabs);
		// The list has exactly seven rows, at positions 0 to 6, and each is checked in order
		// below.
		assertEquals(7, more.getListView().getCount());
		assertTrue(row(tabs, 0) instanceof ActiveSevereAlerts);
		back(tabs);
		assertTrue(row(tabs, 1) instanceof Setting);
		back(tabs);
		assertTrue(row(tabs, 2) instanceof Swipe);
		back(tabs);
		Activity blog = row(tabs, 3);
		assertEquals("https://www.weather.example/Blog/", shadowOf((WebView) Host.view(blog, "webview")).getLastLoadedUrl());
		back(tabs);
		Activity site = row(tabs, 4);
		assertEquals("https://www.weather.example", shadowOf((WebView) Host.view(site, "webview")).getLastLoadedUrl());
		back(tabs);
		// Row 5 opens nothing inside the tab; More stays current and a chooser intent that wraps a
		// feedback mail is started instead.
		assertSame(more, row(tabs, 5));
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Weather app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Ver: bigrock 1.0"));
		assertTrue(row(tabs, 6) instanceof setBackgroundImage);
	}

	@Test
	public void aFirstLaunchYesOpensSettingsInTheMoreTabOnce() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_POSITIVE).get();
		assertEquals(4, Wt360weather.tabHost.getCurrentTab());
		assertTrue(Host.currentScreen(tabs) instanceof Setting);
		back(tabs);
		// Leaving the tab and coming back shows More, so the first-launch Setting screen does not
		// appear a second time.
		Wt360weather.tabHost.setCurrentTab(0);
		Wt360weather.tabHost.setCurrentTab(4);
		Host.idle();
		assertTrue(Host.currentScreen(tabs) instanceof More);
	}

	@Test
	public void alertsOfTheAlertLocationOpenTheirTextAndTheLookupChangesIt() {
		Wt360weather tabs = moreTab(AlertDialog.BUTTON_NEGATIVE);
		Activity alerts = row(tabs, 0);
		ListView list = (ListView) Host.view(alerts, "alertLV");
		// The start location has two alerts, and row 1 opens its detail text.
		assertEquals(2, list.getCount());
		assertTrue(Host.text(alerts, "alertRefreshBtn").startsWith("New York, NY Alerts"));
		shadowOf(list).performItemClick(1);
		Host.idle();
		Activity detail = Host.currentScreen(tabs);
		assertTrue(detail instanceof AlertDetail);
		assertTrue(Host.text(detail, "alertDetailTxt").startsWith("Northwest winds"));
		back(tabs);

		Host.tap(alerts, "alertLookup");
		Activity picker = Host.currentScreen(tabs);
		assertTrue(picker instanceof LocationPicker);
		((EditText) Host.view(picker, "locationPickerLocationName")).setText("Boston");
		Host.tap(picker, "locationPickerLookup");
		shadowOf((ListView) Host.view(picker, "locationPickerResultsLV")).performItemClick(0);
		Host.idle();
		// Choosing the first lookup result stores its location id and returns to the same alerts
		// screen, which then lists that location's alerts.
		assertEquals("ST1057", AppPreference.appSettings.locationID);
		assertSame(alerts, Host.currentScreen(tabs));
		// Boston has no alert: one "No Alert" row, which opens nothing.
		list = (ListView) Host.view(alerts, "alertLV");
		assertEquals(1, list.getCount());
		assertEquals("No Alert", ((com.garsavan.wt360weather.xmlobjects.AlertInfo) list.getItemAtPosition(0)).alertType);
		shadowOf(list).performItemClick(0);
		Host.idle();
		assertSame(alerts, Host.currentScreen(tabs));
	}
}
