/*
 * Checks the ten-day and hourly tabs: row contents, paging, units, and the detail screens a row
 * opens. tab() switches the static tab host, lets pending work and services run, and returns the
 * tab's current screen. rowText builds a row from the list's adapter and reads one TextView found
 * by resource name. The last test wraps one ForecastInfo in a TenDayArrayAdapter directly, without
 * a launch, to check its fallback text.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.host.Host;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TenDayAndHourlyTest {

	private static Activity tab(Wt360weather tabs, int index) {
		// The switch comes first so the new tab's screen starts; idling and running services
		// afterwards let its list fill before it is returned.
		Wt360weather.tabHost.setCurrentTab(index);
		Host.idle();
		Host.runServices();
		return Host.currentScreen(tabs);
	}

	private static String rowText(ListView list, int position, String id) {
		// A new row view from the adapter, not the one on screen, so rows off screen can be read
		// too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(list.getResources().getIdentifier(id, "id", list.getContext().getPackageName())))
				.getText().toString();
	}

	@Test
	public void tenDaysPageByTenAndADayOpensItsForecastInTheTab() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Activity tenday = tab(tabs, 1);
		assertTrue(tenday instanceof Tenday);
		ListView days = (ListView) Host.view(tenday, "tendayForeCastLV");
		// Ten rows, one per day, starting today.
		assertEquals(10, days.getCount());
		// The display date is split on commas: part 0 is the weekday column, and part 1, trimmed,
		// is the date column of row 1, which is tomorrow.
		String[] tomorrow = DateUtil.getDisplayDateString(DateUtil.addDays(new Date(), 1)).split(",");
		assertEquals(tomorrow[0], rowText(days, 1, "tenDayWeek"));
		assertEquals(tomorrow[1].trim(), rowText(days, 1, "tenDayDate"));
		// U+2109 is the Fahrenheit sign, matching the seeded "british" units.
		assertTrue(rowText(days, 1, "tenDayHigh").endsWith("\u2109"));
		// Prev is hidden on the first page, which starts today.
		assertEquals(View.INVISIBLE, Host.view(tenday, "tenDayPrev10").getVisibility());

		// Position 2 opens Dailyforecast for today plus two inside the tab, with its date shown
		// without commas.
		shadowOf(days).performItemClick(2);
		Host.idle();
		Activity forecast = Host.currentScreen(tabs);
		assertTrue(forecast instanceof Dailyforecast);
		assertEquals(DateUtil.getDisplayDateString(DateUtil.addDays(new Date(), 2)).replace(",", ""),
				Host.text(forecast, "dailyForecastDate"));

		// Back returns inside the tab, to the list.
		forecast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		forecast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
		assertTrue(Host.currentScreen(tabs) instanceof Tenday);
	}

	@Test
	public void tenDayPagingHidesPrevAtTodayAndShowsPlaceholdersPastTheForecast() {
		// Anchorage has seven forecast days.
		Wt360weather tabs = Host.launch(61.22, -149.90, AlertDialog.BUTTON_NEGATIVE).get();
		// Units change after the launch but before the tab opens, so Tenday draws Celsius (U+2103,
		// checked later).
		AppPreference.appSettings.units = "metric";
		Activity tenday = tab(tabs, 1);
		ListView days = (ListView) Host.view(tenday, "tendayForeCastLV");
		// Opening day 3 makes it the session date, so Next 10 moves the page to today plus 13, as
		// asserted below.
		shadowOf(days).performItemClick(3);
		Host.idle();
		Activity forecast = Host.currentScreen(tabs);
		forecast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		forecast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
		Host.tap(tenday, "tenDayNext10");
		assertEquals(View.VISIBLE, Host.view(tenday, "tenDayPrev10").getVisibility());
		assertEquals(DateUtil.getAPIDateString(DateUtil.addDays(new Date(), 13)), AppPreference.appSession.sessionDate);
		// Anchorage has only seven days, so a page starting at day 13 lists no rows.
		assertEquals(0, days.getCount());

		// Back ten days is day 3, still ahead; back again is today: every forecast day is listed
		// and the Daily tab shows today.
		Host.tap(tenday, "tenDayPrev10");
		Host.tap(tenday, "tenDayPrev10");
		// Back at today Prev hides again, and all 7 forecast days are listed rather than 10.
		assertEquals(View.INVISIBLE, Host.view(tenday, "tenDayPrev10").getVisibility());
		assertEquals(7, days.getCount());
		assertTrue(rowText(days, 0, "tenDayHigh").endsWith("\u2103"));
		// Paging back moved the session date to today, so the Daily tab shows today's date.
		assertEquals(DateUtil.getDisplayDateString(new Date()), Host.text(tab(tabs, 0), "dailyDatePicker"));
	}

	@Test
	public void hourlyListsADayOfHoursAndARowOpensItsDetail() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Activity hourly = tab(tabs, 2);
		ListView hours = (ListView) Host.view(hourly, "hourlyForeCastLV");
		// 24 rows, one per hour from now.
		assertEquals(24, hours.getCount());
		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, 3);
		// Row 3 is three hours ahead, and the hour column holds the part of getTimeString before
		// its first comma.
		assertEquals(DateUtil.getTimeString(hour.getTime()).split(",")[0], rowText(hours, 3, "hourlyTime"));

		shadowOf(hours).performItemClick(3);
		Host.idle();
		Activity detail = Host.currentScreen(tabs);
		assertTrue(detail instanceof HourlyDetail);
		// A trailing " <hour> AM/PM" is stripped from both sides, so only the day part is
		// compared, e.g. "Fri 18 Dec 2026 3 PM" becomes "Fri 18 Dec 2026".
		assertEquals(DateUtil.getDisplayTimeString(hour.getTime()).replaceAll(" \\d+ [AP]M$", ""),
				Host.text(detail, "hourlyForecastDate").replaceAll(" \\d+ [AP]M$", ""));
		Host.tap(detail, "hourlyForecastNext");
		hour.add(Calendar.HOUR_OF_DAY, 1);
		// Next moves one hour. The first 15 characters cover a date such as "Fri 18 Dec 2026", so
		// the check holds when the hour crosses into the next day.
		assertEquals(DateUtil.getDisplayTimeString(hour.getTime()).substring(0, 15),
				Host.text(detail, "hourlyForecastDate").substring(0, 15));
	}

	@Test
	public void hoursPastTheForecastAreAvailableSoonAndDoNotOpen() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Activity hourly = tab(tabs, 2);
		// The +48 control is found by its tag "48" next to hourlyRefresh; after it, row 23 lies
		// past the last hourly forecast.
		View plus48 = ((View) Host.view(hourly, "hourlyRefresh").getParent()).findViewWithTag("48");
		plus48.performClick();
		Host.idle();
		Host.runServices();
		ListView hours = (ListView) Host.view(hourly, "hourlyForeCastLV");
		assertEquals("Available Soon", rowText(hours, 23, "hourlyConditions"));
		assertEquals("", rowText(hours, 23, "hourlyTemp"));
		shadowOf(hours).performItemClick(23);
		Host.idle();
		// Clicking a placeholder row opens nothing, so Hourly stays on screen.
		assertTrue(Host.currentScreen(tabs) instanceof Hourly);
	}

	@Test
	public void aDayWithoutItsHighIsAvailableSoon() {
		// Only Host.setUp runs; no activity is launched because the adapter is built by hand.
		Host.setUp();
		com.garsavan.wt360weather.xmlobjects.ForecastInfo day = new com.garsavan.wt360weather.xmlobjects.ForecastInfo();
		day.formattedDate = "Fri, 18 Dec, 2026";
		day.hiTempC = "4";
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new TenDayArrayAdapter(RuntimeEnvironment.getApplication(), 0, java.util.Arrays.asList(day)));
		// While british keeps its default, the row reports "Available Soon". Once it is cleared,
		// the Celsius high of 4 shows with the ℃ sign.
		assertEquals("Available Soon", rowText(list, 0, "tenDayConditions"));
		day.british = false;
		assertEquals("4\u2103", rowText(list, 0, "tenDayHigh"));
	}
}
