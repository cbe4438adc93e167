/*
 * Tests the day screen (Dailyforecast) that the Daily screen's GO button opens. They step it
 * through days by button, fling and shake, and follow the units setting. They also check the
 * no-data panel for a day the feed lacks, and that a rebuilt screen keeps the day it showed. Each
 * test launches near Newark and answers No to the first-launch question; dates are compared as
 * display strings counted from today.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garsavan.host.Host;
import com.garsavan.services.ForeCastHandler;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class DayForecastTest {

	/**
	 * Display date with its commas removed, in the form the day screen's date label is compared
	 * against.
	 */
	private static String day(int fromToday) {
		return DateUtil.getDisplayDateString(DateUtil.addDays(new Date(), fromToday)).replace(",", "");
	}

	/**
	 * GO is tapped on the tab's top screen, which must then be a Dailyforecast.
	 */
	private static Activity openFromDaily(Wt360weather tabs) {
		Host.tap(Host.currentScreen(tabs), "dailyBtnGO");
		Activity forecast = Host.currentScreen(tabs);
		assertTrue(forecast instanceof Dailyforecast);
		return forecast;
	}

	/**
	 * Down, move and up over 80 ms along a nearly flat line at y≈200; only the horizontal distance
	 * changes between calls.
	 */
	private static void fling(Activity screen, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 205, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 210, 0));
		Host.idle();
	}

	@Test
	public void goShowsTheDayAndItsNeighboursThenGoesBack() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before launch, so the sensor already exists when the screens
		// start.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Activity forecast = openFromDaily(tabs);
		assertEquals("Newark, NJ", Host.text(forecast, "dailyForecastLocation"));
		assertEquals(day(0), Host.text(forecast, "dailyForecastDate"));
		assertEquals("\u2109", Host.text(forecast, "dailyForecastHiTempUnit"));
		assertEquals(View.INVISIBLE, Host.view(forecast, "dailyForecastPrev").getVisibility());

		Host.tap(forecast, "dailyForecastNext");
		assertEquals(day(1), Host.text(forecast, "dailyForecastDate"));
		assertEquals(View.VISIBLE, Host.view(forecast, "dailyForecastPrev").getVisibility());

		// A right-to-left fling moves a day on, a shake another.
		fling(forecast, 400, 100);
		assertEquals(day(2), Host.text(forecast, "dailyForecastDate"));
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A reading of 9 on each axis is sent to every registered listener as the shake.
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] { 9f, 9f, 9f }).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		Host.idle();
		assertEquals(day(3), Host.text(forecast, "dailyForecastDate"));
		// A fling too short for a step moves nothing.
		fling(forecast, 400, 340);
		// The 60-pixel fling from 400 to 340 leaves the date on day 3.
		assertEquals(day(3), Host.text(forecast, "dailyForecastDate"));

		Host.tap(forecast, "dailyForecastBack");
		assertTrue(Host.currentScreen(tabs) instanceof Daily);
	}

	@Test
	public void aMissingDayShowsTheNoDataPanelAndMetricUnitsFollowTheSetting() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		// Units switch to metric after launch but before the day screen opens, so the screen shows
		// ℃ and km/h.
		AppPreference.appSettings.units = "metric";
		Activity forecast = openFromDaily(tabs);
		assertEquals("\u2103", Host.text(forecast, "dailyForecastHiTempUnit"));
		assertTrue(Host.text(forecast, "dailyForecastWind").endsWith(" km/h"));

		// The last forecast day is asked for with cnt=0, so the feed has no day for it.
		AppPreference.appSession.sessionDate = AppPreference.appSession.lastDailyForecast;
		// The refresh flag and the cleared cache force a new request; going back and pressing GO
		// again builds the day screen anew on that date.
		AppPreference.appSession.refreshDailyForecast = true;
		ForeCastHandler.clearCache();
		Host.tap(Host.currentScreen(tabs), "dailyForecastBack");
		forecast = openFromDaily(tabs);
		// With no day in the feed the no-data panel shows and the data panel is GONE.
		assertEquals(View.VISIBLE, Host.view(forecast, "dailyForecastNodata").getVisibility());
		assertEquals(View.GONE, Host.view(forecast, "dailyForecastdata").getVisibility());
	}

	@Test
	public void aDayScreenMadeAnewShowsTheDayItWasOn() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		Activity forecast = openFromDaily(tabs);
		Host.tap(forecast, "dailyForecastNext");
		// recreate saves the screen's state and builds a new child with the same parent and intent
		// from it; it must show day 1, not day 0.
		assertEquals(day(1), Host.text(Host.recreate(forecast), "dailyForecastDate"));

		// Opened from a ten-day row, whose date it reads once.
		Wt360weather.tabHost.setCurrentTab(1);
		Host.idle();
		// The third row of the second tab's ten-day list opens the day screen on that row's date.
		shadowOf((ListView) Host.view(Host.currentScreen(tabs), "tendayForeCastLV")).performItemClick(2);
		Host.idle();
		forecast = Host.currentScreen(tabs);
		Host.tap(forecast, "dailyForecastNext");
		String shown = Host.text(forecast, "dailyForecastDate");
		// The expected date is whatever the screen showed after one step, since the row's date is
		// not computed here.
		assertEquals(shown, Host.text(Host.recreate(forecast), "dailyForecastDate"));
	}
}
