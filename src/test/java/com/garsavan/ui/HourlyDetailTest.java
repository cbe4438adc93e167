/*
 * Tests the hour detail screen over seven hand-made hours that replace the shared hourly list
 * after a launch. The pressure values are chosen so that stepping forward passes each trend image
 * once. Wind chill and heat index are set on different hours so the low-temperature slot can be
 * checked in both units. A last empty hour covers the "Available Soon" case and the clamp at the
 * end. Screens are opened straight in the current tab group with an offset extra.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.host.Host;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hour detail over a known list of hours. */
@RunWith(RobolectricTestRunner.class)
public class HourlyDetailTest {
	private Wt360weather tabs;

	/**
	 * Every hour has the same date and temperatures; the metric wind chill and heat index are
	 * filled only when the British value is non-empty.
	 */
	private static HourlyForecastInfo hour(String slpMB, String windChill, String heatIndex) {
		HourlyForecastInfo h = new HourlyForecastInfo();
		h.formattedDate = "3 PM, Fri, 18 Dec";
		h.tempF = "40";
		h.tempC = "4";
		h.slpMB = slpMB;
		h.slpIN = "29.9";
		h.windChillBritish = windChill;
		h.windChillMetric = windChill.isEmpty() ? "" : "-7";
		h.heatIndexBritish = heatIndex;
		h.heatIndexMetric = heatIndex.isEmpty() ? "" : "33";
		return h;
	}

	@Before
	public void knownHours() {
		tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		// The list is static, so it is cleared before the seven known hours are added.
		AppPreference.hourlyForeCasts.clear();
		// Pressures 1000, 1003, 1004, 1004.5, 1003.5, 1000 change by +3, +1, +0.5, −1 and −3.5
		// from hour to hour, giving the trend sequence tested below.
		AppPreference.hourlyForeCasts.add(hour("1000", "20", ""));
		AppPreference.hourlyForeCasts.add(hour("1003", "", ""));
		AppPreference.hourlyForeCasts.add(hour("1004", "", "91"));
		AppPreference.hourlyForeCasts.add(hour("1004.5", "", ""));
		AppPreference.hourlyForeCasts.add(hour("1003.5", "", ""));
		AppPreference.hourlyForeCasts.add(hour("1000", "", ""));
		// An empty record as the last hour.
		AppPreference.hourlyForeCasts.add(new HourlyForecastInfo());
	}

	/**
	 * The fixed id with CLEAR_TOP means a second open destroys the earlier detail screen and
	 * builds a new one at the given offset.
	 */
	private Activity open(int offset) {
		TabGroupActivity group = (TabGroupActivity) tabs.getLocalActivityManager().getCurrentActivity();
		group.startChildActivity("HourlyDetailActivity", new Intent(group, HourlyDetail.class).putExtra("offset", offset));
		return Host.currentScreen(tabs);
	}

	/**
	 * Reads the resource the trend image's drawable was made from and returns its entry name.
	 */
	private static String trend(Activity detail) {
		int shown = shadowOf(((ImageView) Host.view(detail, "hourlyForecastTrendImage")).getDrawable()).getCreatedFromResId();
		return detail.getResources().getResourceEntryName(shown);
	}

	@Test
	public void pressureTrendFollowsTheChangeFromTheHourBefore() {
		Activity detail = open(0);
		// Hour 0 has no hour before it and shows steady.
		assertEquals("prestend_steady", trend(detail));
		assertEquals(View.INVISIBLE, Host.view(detail, "hourlyForecastPrev").getVisibility());
		String[] expected = { "prestend_rapidily_rising", "prestend_rising", "prestend_steady", "prestend_decreasing",
				"prestend_rapidily_decreasing" };
		for (String name : expected) {
			Host.tap(detail, "hourlyForecastNext");
			assertEquals(name, trend(detail));
		}
	}

	@Test
	public void windChillAndHeatIndexInBothUnits() {
		Activity detail = open(0);
		// Hour 0 carries wind chill 20, hour 1 neither value (so the value view is INVISIBLE), and
		// hour 2 heat index 91.
		assertEquals("Wind Chill", Host.text(detail, "hourlyForecastLoTempLbl"));
		assertEquals("20", Host.text(detail, "hourlyForecastLoTemp"));
		Host.tap(detail, "hourlyForecastNext");
		assertEquals(View.INVISIBLE, Host.view(detail, "hourlyForecastLoTemp").getVisibility());
		Host.tap(detail, "hourlyForecastNext");
		assertEquals("Heat Index", Host.text(detail, "hourlyForecastLoTempLbl"));
		assertEquals("91", Host.text(detail, "hourlyForecastLoTemp"));
		assertEquals(View.VISIBLE, Host.view(detail, "hourlyForecastLoTemp").getVisibility());

		// Metric: hour 2 shows the metric heat index 33 with ℃, and hour 0 the metric wind chill
		// −7.
		AppPreference.appSettings.units = "metric";
		detail = open(2);
		assertEquals("33", Host.text(detail, "hourlyForecastLoTemp"));
		assertEquals("\u2103", Host.text(detail, "hourlyForecastLoTempUnit"));
		detail = open(0);
		assertEquals("-7", Host.text(detail, "hourlyForecastLoTemp"));
	}

	@Test
	public void theLastHourClampsAndAnHourWithoutDataIsAvailableSoon() {
		// Offset 6 is the empty record: "Available Soon", the second detail panel GONE, and next
		// hidden as it is the last hour.
		Activity detail = open(6);
		assertEquals("Available Soon", Host.text(detail, "hourlyForecastCloudString"));
		assertEquals(View.GONE, Host.view(detail, "hourlyForecastDetail2").getVisibility());
		assertEquals(View.INVISIBLE, Host.view(detail, "hourlyForecastNext").getVisibility());
		// performClick still reaches the hidden next button, and the screen stays on the last
		// hour.
		Host.tap(detail, "hourlyForecastNext");
		assertEquals("Available Soon", Host.text(detail, "hourlyForecastCloudString"));
		Host.tap(detail, "hourlyForecastBack");
		// Back closes the detail and leaves the group's Daily screen on top.
		assertEquals(Daily.class, Host.currentScreen(tabs).getClass());
	}

	@Test
	public void anHourMadeAnewKeepsItsPlaceAndOneOpenedOnAnEmptyListStepsThroughTheFetchedOne() {
		// From hour 1 one step reaches hour 2, whose heat index 91 the rebuilt screen must still
		// show.
		Activity detail = open(1);
		Host.tap(detail, "hourlyForecastNext");
		assertEquals("91", Host.text(Host.recreate(detail), "hourlyForecastLoTemp"));

		// With the list empty the detail screen has nothing to show; runServices lets its request
		// fill the list before stepping.
		AppPreference.hourlyForeCasts.clear();
		detail = open(0);
		Host.runServices();
		assertEquals(View.INVISIBLE, Host.view(detail, "hourlyForecastPrev").getVisibility());
		Host.tap(detail, "hourlyForecastNext");
		assertEquals(View.VISIBLE, Host.view(detail, "hourlyForecastPrev").getVisibility());
	}
}
