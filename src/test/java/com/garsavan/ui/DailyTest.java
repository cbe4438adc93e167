/*
 * Tests the first tab's Daily screen after a launch near Newark that answers No to the
 * first-launch question. They cover stepping through the hours, the GO button on tabs rebuilt with
 * no network, and each screen that takes service results. That last test reaches its screens by
 * tapping, switching tabs and clicking list rows, and each one must survive a missed start
 * followed by a failure.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.host.Host;
import com.garsavan.ui.common.DailyGroup;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.more.MoreTabTest;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	@Test
	public void showsTheCurrentHourAndStepsThroughTheHours() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		DailyGroup group = (DailyGroup) tabs.getLocalActivityManager().getCurrentActivity();
		// The first tab's group keeps its Daily child under the id "Daily".
		Daily daily = (Daily) group.getLocalActivityManager().getActivity("Daily");

		// The expected hour is now with minutes zeroed; getTimeString's comma-separated parts give
		// time, weekday and date, and the later parts carry a leading space that trim removes.
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		String[] now = DateUtil.getTimeString(hour.getTime()).split(",");
		assertEquals("Newark, NJ", Host.text(daily, "hourlyLocation"));
		assertEquals(now[0], Host.text(daily, "hourlyTime"));
		assertEquals(now[1].trim(), Host.text(daily, "hourlyWeek"));
		assertEquals(now[2].trim(), Host.text(daily, "hourlyDate"));
		assertEquals(View.INVISIBLE, Host.view(daily, "hourlyPrev").getVisibility());
		assertEquals("\u2109", Host.text(daily, "hourlyHiTempUnit"));

		// One step forward shows the next hour and makes the previous button visible.
		Host.view(daily, "hourlyNext").performClick();
		hour.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals(DateUtil.getTimeString(hour.getTime()).split(",")[0], Host.text(daily, "hourlyTime"));
		assertEquals(View.VISIBLE, Host.view(daily, "hourlyPrev").getVisibility());

		// A second step hides next, so only three hours (now, +1, +2) can be stepped through; two
		// steps back return to the first.
		Host.view(daily, "hourlyNext").performClick();
		assertEquals(View.INVISIBLE, Host.view(daily, "hourlyNext").getVisibility());
		Host.view(daily, "hourlyPrev").performClick();
		Host.view(daily, "hourlyPrev").performClick();
		assertEquals(now[0], Host.text(daily, "hourlyTime"));
	}

	@Test
	public void goOpensTheDayOnTabsFirstShownWithoutNetwork() {
		Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE);
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the tabs built next see no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		// The app comes back on tabs made anew, as after its process was ended.
		Wt360weather tabs = Robolectric.buildActivity(Wt360weather.class).setup().get();
		// latestDialog fails if the rebuilt tabs showed no dialog; dismissing it leaves the Daily
		// screen free to tap.
		Host.latestDialog().dismiss();
		Host.tap(Host.currentScreen(tabs), "dailyBtnGO");
		assertTrue(Host.currentScreen(tabs) instanceof Dailyforecast);
	}

	@Test
	public void everyScreenOfTheServiceLivesThroughAMissedStartAndClosesItsDialogOnFailure() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		// Screens in order: Daily, the screen its "Current" button opens, the third tab's hourly
		// list, the hour its second row opens, and the second row of the fifth tab.
		Host.missedStartAndFailure(Host.currentScreen(tabs));
		Host.tap(Host.currentScreen(tabs), "Current");
		Host.missedStartAndFailure(Host.currentScreen(tabs));
		// Switching tabs starts the tab's content; idle lets posted work finish before the child
		// on top is read.
		Wt360weather.tabHost.setCurrentTab(2);
		Host.idle();
		Activity hourly = Host.currentScreen(tabs);
		Host.missedStartAndFailure(hourly);
		shadowOf((ListView) Host.view(hourly, "hourlyForeCastLV")).performItemClick(1);
		Host.idle();
		Host.missedStartAndFailure(Host.currentScreen(tabs));
		Wt360weather.tabHost.setCurrentTab(4);
		Host.idle();
		Host.missedStartAndFailure(MoreTabTest.row(tabs, 1));
	}
}
