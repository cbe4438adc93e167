/*
 * Exercises the date picker and the location picker reached from the daily tab. open() launches at
 * the Newark position, taps a named button on the tab's current screen and returns the screen that
 * then shows inside the same tab. The static tabs field keeps the tab activity, so
 * Host.currentScreen can show where Save or a list click leads. After a click starts work, the
 * tests call Host.idle and then Host.runServices before they read AppPreference.appSession,
 * because the decoded location arrives through a service.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.garsavan.host.Host;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.database.DBAdapter;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * Set by each open() call and read afterwards to find which screen the tab shows.
	 */
	private static Wt360weather tabs;

	private static Activity open(String dailyButton) {
		tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Host.tap(Host.currentScreen(tabs), dailyButton);
		return Host.currentScreen(tabs);
	}

	@Test
	public void theSliderDatePickedIsSavedAndDailyShowsIt() {
		// A history date two days in the past; the picker drops past dates, so its recent-date
		// list is empty.
		new DBAdapter(RuntimeEnvironment.getApplication()).updateSessionDate(
				DateUtil.getAPIDateString(DateUtil.addDays(new Date(), -2)), "past", true);
		Activity picker = open("dailyDatePicker");
		assertTrue(picker instanceof DailyDatePicker);
		// The past date is dropped from the recent dates.
		assertEquals(0, ((ListView) Host.view(picker, "datePickerLV")).getCount());

		Host.tap(picker, "datePickerShowDialog");
		Dialog slider = ShadowDialog.getLatestDialog();
		SeekBar days = (SeekBar) slider.findViewById(picker.getResources().getIdentifier("dateSliderContainer", "id", picker.getPackageName()));
		// The slider runs from 0 to 10. Progress 3 picks today plus three days, the date built on
		// the line after the click.
		assertEquals(10, days.getMax());
		days.setProgress(3);
		slider.findViewById(picker.getResources().getIdentifier("dateSliderOkButton", "id", picker.getPackageName())).performClick();
		String picked = DateUtil.getDisplayDateString(DateUtil.addDays(new Date(), 3));
		// The picker shows the chosen date in display form before anything is saved.
		assertEquals(picked, Host.text(picker, "datePickerCurrentDate"));

		// Save returns the tab to Daily, which shows the same display date, while sessionDate
		// holds the API form with its time fixed at 01:00:00.
		Host.tap(picker, "datePickerSave");
		Activity daily = Host.currentScreen(tabs);
		assertTrue(daily instanceof Daily);
		assertEquals(picked, Host.text(daily, "dailyDatePicker"));
		assertEquals(DateUtil.getAPIDateString(DateUtil.addDays(new Date(), 3)), AppPreference.appSession.sessionDate);
	}

	@Test
	public void aSearchedLocationIsDecodedAndDailyShowsIt() {
		Activity picker = open("Current");
		assertTrue(picker instanceof LocationPicker);
		((EditText) Host.view(picker, "locationPickerLocationName")).setText("bos");
		// The results list is read straight after the tap, so the search fills it without idling.
		Host.tap(picker, "locationPickerLookup");
		ListView results = (ListView) Host.view(picker, "locationPickerResultsLV");
		// One match is padded to seven rows; the blank rows do nothing.
		assertEquals(7, results.getCount());
		// Row 0 is the one real match. The idle and service runs let its decode finish before
		// Daily is checked.
		shadowOf(results).performItemClick(0);
		Host.idle();
		Host.runServices();

		Activity daily = Host.currentScreen(tabs);
		assertTrue(daily instanceof Daily);
		// Daily shows the decoded location's name in hourlyLocation.
		assertEquals("Boston, MA", Host.text(daily, "hourlyLocation"));
		assertEquals("ST1057", AppPreference.appSession.locInfo.LocationID);
	}

	@Test
	public void noMatchShowsTheMessageAndEmptyTextSearchesNothing() {
		Activity picker = open("Current");
		// With empty text, lookup starts no service.
		Host.tap(picker, "locationPickerLookup");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		((EditText) Host.view(picker, "locationPickerLocationName")).setText("Atlantis");
		// A name with no match raises a dialog whose message is the msgNoLocation string resource.
		Host.tap(picker, "locationPickerLookup");
		assertEquals(picker.getString(picker.getResources().getIdentifier("msgNoLocation", "string", picker.getPackageName())),
				shadowOf(Host.latestDialog()).getMessage().toString());
	}

	@Test
	public void theCurrentLocationIsFoundWithAGpsFix() {
		Activity picker = open("Current");
		Host.tap(picker, "locationPickerUseCurrent");
		// Use-current waits for a position. Host.gpsFix delivers 47.6, -122.3, which decodes to
		// Seattle and returns the tab to Daily.
		Host.gpsFix(47.6, -122.3);
		assertEquals("Seattle, WA", AppPreference.appSession.locInfo.LocationName);
		assertTrue(Host.currentScreen(tabs) instanceof Daily);
	}

	@Test
	public void aRecentLocationOrDateButtonStoresItAndReturns() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		// Puts Los Angeles in the history, so the first row of the recent list holds it.
		db.updateLocation("ST6540", "Los Angeles, CA", true);
		Activity picker = open("Current");
		ListView recent = (ListView) Host.view(picker, "locationPickerLV");
		button(recent).performClick();
		Host.idle();
		Host.runServices();
		assertEquals("ST6540", AppPreference.appSession.locInfo.LocationID);
		assertTrue(Host.currentScreen(tabs) instanceof Daily);

		String tomorrow = DateUtil.getAPIDateString(DateUtil.addDays(new Date(), 1));
		// Tomorrow stays in the recent-date list because only past dates are dropped, so row 0
		// holds it.
		db.updateSessionDate(tomorrow, "tomorrow", true);
		Host.tap(Host.currentScreen(tabs), "dailyDatePicker");
		ListView dates = (ListView) Host.view(Host.currentScreen(tabs), "datePickerLV");
		button(dates).performClick();
		Host.idle();
		assertEquals(tomorrow, AppPreference.appSession.sessionDate);
		assertTrue(Host.currentScreen(tabs) instanceof Daily);
	}

	/**
	 * Builds row 0 afresh from the adapter and returns its buttonListBtn. Clicking that button,
	 * not the row, is how the tests choose a recent entry.
	 */
	private static android.view.View button(ListView list) {
		return list.getAdapter().getView(0, null, list).findViewById(
				list.getResources().getIdentifier("buttonListBtn", "id", list.getContext().getPackageName()));
	}
}
