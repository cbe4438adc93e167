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

	private static String day(int fromToday) {
		return DateUtil.getDisplayDateString(DateUtil.addDays(new Date(), fromToday)).replace(",", "");
	}

	private static Activity openFromDaily(Wt360weather tabs) {
		Host.tap(Host.currentScreen(tabs), "dailyBtnGO");
		Activity forecast = Host.currentScreen(tabs);
		assertTrue(forecast instanceof Dailyforecast);
		return forecast;
	}

	@Test
	public void goShowsTheDayAndItsNeighboursThenGoesBack() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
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
		long t = SystemClock.uptimeMillis();
		forecast.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		forecast.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 250, 205, 0));
		forecast.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 210, 0));
		Host.idle();
		assertEquals(day(2), Host.text(forecast, "dailyForecastDate"));
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] { 9f, 9f, 9f }).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		Host.idle();
		assertEquals(day(3), Host.text(forecast, "dailyForecastDate"));

		Host.tap(forecast, "dailyForecastBack");
		assertTrue(Host.currentScreen(tabs) instanceof Daily);
	}

	@Test
	public void aMissingDayShowsTheNoDataPanelAndMetricUnitsFollowTheSetting() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		AppPreference.appSettings.units = "metric";
		Activity forecast = openFromDaily(tabs);
		assertEquals("\u2103", Host.text(forecast, "dailyForecastHiTempUnit"));
		assertTrue(Host.text(forecast, "dailyForecastWind").endsWith(" km/h"));

		// The last forecast day is asked for with cnt=0, so the feed has no day for it.
		AppPreference.appSession.sessionDate = AppPreference.appSession.lastDailyForecast;
		AppPreference.appSession.refreshDailyForecast = true;
		ForeCastHandler.clearCache();
		Host.tap(Host.currentScreen(tabs), "dailyForecastBack");
		forecast = openFromDaily(tabs);
		assertEquals(View.VISIBLE, Host.view(forecast, "dailyForecastNodata").getVisibility());
		assertEquals(View.GONE, Host.view(forecast, "dailyForecastdata").getVisibility());
	}
}
