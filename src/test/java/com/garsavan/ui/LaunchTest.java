package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.widget.TabHost;

import com.garsavan.host.Host;
import com.garsavan.ui.common.DailyGroup;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.database.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void gpsFixEndsOnTheTabsWithTheNearestLocationDecoded() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		TabHost host = Wt360weather.tabHost;
		assertEquals(5, host.getTabWidget().getTabCount());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof DailyGroup);
		assertEquals("ST8115", AppPreference.appSession.locInfo.LocationID);
		assertEquals("Newark, NJ", AppPreference.appSession.locInfo.LocationName);
		assertEquals("10", AppPreference.appSession.dailyForecastDays);
	}

	/** Launch without the current location: the splash decodes what the settings point at. */
	private static void launchWithoutGps(String lastLocationID, String lastLocationName) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.UpdateSetting("useCurrent", "N");
		if (lastLocationID != null) {
			db.updateLocation(lastLocationID, lastLocationName, true);
		}
		Host.setUp();
		Host.startSplash();
	}

	@Test
	public void withoutCurrentLocationTheLastUsedOneIsDecoded() {
		launchWithoutGps("ST6034", "Seattle, WA");
		Host.click(Host.latestDialog(), AlertDialog.BUTTON_POSITIVE);
		Host.startNext(Wt360weather.class);
		assertEquals("ST6034", AppPreference.appSession.locInfo.LocationID);
		assertEquals("Seattle, WA", AppPreference.appSession.locInfo.LocationName);
	}

	@Test
	public void withoutCurrentLocationOrHistoryTheDefaultIsDecoded() {
		launchWithoutGps(null, null);
		Host.click(Host.latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ST3514", AppPreference.appSession.locInfo.LocationID);
		assertEquals("New York, NY", AppPreference.appSession.locInfo.LocationName);
	}

	@Test
	public void anUnknownLocationFailsAndLeavesTheSessionAlone() {
		launchWithoutGps("XX0000", "Nowhere");
		assertEquals("", AppPreference.appSession.dailyForecastDays);
		assertEquals("", AppPreference.appSession.locInfo.LocationID);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aDisabledProviderOffersTheDefaultLocation() {
		Host.setUp();
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		Host.startSplash();
		AlertDialog useDefault = Host.latestDialog();
		assertEquals("Not all location sources are enabled. Turn on location service in settings.",
				shadowOf(useDefault).getMessage().toString());
		Host.click(useDefault, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ST3514", AppPreference.appSession.locInfo.LocationID);
		assertEquals("10", AppPreference.appSession.dailyForecastDays);
	}
}
