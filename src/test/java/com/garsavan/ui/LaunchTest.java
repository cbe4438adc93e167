/*
 * Drives the app's start-up under Robolectric, from the splash screen to the tab activity, and
 * checks which location ends up decoded into the shared session in AppPreference.appSession. Most
 * tests go through Host.launch with a latitude, a longitude and the dialog button it should press.
 * The tests without GPS first write settings and history through DBAdapter, then call Host.setUp
 * and Host.startSplash, so the splash starts with that data in place. Every assertion reads static
 * state after the launch has returned: the session, or the tab host in Wt360weather.tabHost.
 */
package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.ResultReceiver;
import android.widget.TabHost;

import com.garsavan.host.Host;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.ui.common.DailyGroup;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.database.DBAdapter;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

/**
 * Robolectric supplies the Android framework, so activities, services, dialogs and the location
 * manager run in the JVM. The tests inspect them through the shadows returned by shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void gpsFixEndsOnTheTabsWithTheNearestLocationDecoded() {
		// The position 40.74, -74.15 decodes to Newark, NJ (ST8115), as the assertions below
		// check. BUTTON_NEGATIVE is the button Host.launch presses on the dialog raised during
		// start-up.
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		TabHost host = Wt360weather.tabHost;
		// Five tabs; the other test classes use index 1 for ten-day, 2 for hourly, 3 for the map
		// and 4 for more.
		assertEquals(5, host.getTabWidget().getTabCount());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof DailyGroup);
		assertEquals("ST8115", AppPreference.appSession.locInfo.LocationID);
		assertEquals("Newark, NJ", AppPreference.appSession.locInfo.LocationName);
		// dailyForecastDays is filled only when a decode succeeds; the unknown-location test shows
		// it stays empty otherwise.
		assertEquals("10", AppPreference.appSession.dailyForecastDays);
	}

	/** Launch without the current location: the splash decodes what the settings point at. */
	private static void launchWithoutGps(String lastLocationID, String lastLocationName) {
		// Setting useCurrent to "N" makes the splash decode the stored location instead of asking
		// for a position. The seeded value is "Y", as DBAdapterTest checks.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.UpdateSetting("useCurrent", "N");
		// A null id leaves the history empty, so the splash falls back to the seeded default
		// location.
		if (lastLocationID != null) {
			db.updateLocation(lastLocationID, lastLocationName, true);
		}
		// The database writes above come first, because the splash reads them when it starts.
		Host.setUp();
		Host.startSplash();
	}

	@Test
	public void withoutCurrentLocationTheLastUsedOneIsDecoded() {
		launchWithoutGps("ST6034", "Seattle, WA");
		// A dialog still appears without GPS. The positive button continues with the last-used
		// location, and Host.startNext then starts the tab activity before the session is read.
		Host.click(Host.latestDialog(), AlertDialog.BUTTON_POSITIVE);
		Host.startNext(Wt360weather.class);
		assertEquals("ST6034", AppPreference.appSession.locInfo.LocationID);
		assertEquals("Seattle, WA", AppPreference.appSession.locInfo.LocationName);
	}

	@Test
	public void withoutCurrentLocationOrHistoryTheDefaultIsDecoded() {
		launchWithoutGps(null, null);
		// With no history, the negative button yields ST3514 New York, NY, the row seeded in the
		// settings.
		Host.click(Host.latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ST3514", AppPreference.appSession.locInfo.LocationID);
		assertEquals("New York, NY", AppPreference.appSession.locInfo.LocationName);
	}

	@Test
	public void anUnknownLocationFailsAndLeavesTheSessionAlone() {
		// XX0000 is unknown, so the decode fails: the session keeps its empty strings and no
		// activity is started.
		launchWithoutGps("XX0000", "Nowhere");
		assertEquals("", AppPreference.appSession.dailyForecastDays);
		assertEquals("", AppPreference.appSession.locInfo.LocationID);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aDisabledProviderOffersTheDefaultLocation() {
		Host.setUp();
		// All three providers are turned off, so the splash cannot get a position and shows the
		// dialog whose message is checked below.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		Host.startSplash();
		AlertDialog useDefault = Host.latestDialog();
		assertEquals("Not all location sources are enabled. Turn on location service in settings.",
				shadowOf(useDefault).getMessage().toString());
		// The negative button takes the default location, and that decode still fills
		// dailyForecastDays with "10".
		Host.click(useDefault, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ST3514", AppPreference.appSession.locInfo.LocationID);
		assertEquals("10", AppPreference.appSession.dailyForecastDays);
	}

	@Test
	public void aFixIsSentWithADecimalPointWhateverTheDeviceLocale() {
		Locale locale = Locale.getDefault();
		// The German locale formats decimals with a comma, e.g. 47,6. Seattle only decodes if 47.6
		// is still sent with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			Host.launch(47.6, -122.3, AlertDialog.BUTTON_NEGATIVE);
		} finally {
			// Restored in finally, so later tests keep the original locale even if the launch
			// throws.
			Locale.setDefault(locale);
		}
		assertEquals("Seattle, WA", AppPreference.appSession.locInfo.LocationName);
	}

	@Test
	public void aFixNearNoPlaceDecodesTheCurrentLocationAgainAndTheServicesLastTheirStarts() {
		Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE);
		// Builds APIService by hand with a decodeLatLon command for 30.0, -40.0, a point the test
		// treats as near no place. The ResultReceiver has no handler.
		IntentServiceController<APIService> api = Robolectric.buildIntentService(APIService.class,
				new Intent(RuntimeEnvironment.getApplication(), APIService.class).putExtra("receiver", new ResultReceiver(null))
						.putExtra("command", "decodeLatLon").putExtra("lat", 30.0).putExtra("lon", -40.0)).create();
		api.handleIntent();
		// When the decode finds nothing, the session still holds the Newark location from the
		// launch.
		assertEquals("ST8115", AppPreference.appSession.locInfo.LocationID);
		assertEquals("Newark, NJ", AppPreference.appSession.locInfo.LocationName);
		// Intents queued behind this one are still handled: the service stops by start id alone.
		assertFalse(shadowOf(api.get()).isStoppedBySelf());

		// A sticky restart brings no intent; the last known fix is reported.
		AppPreference.appSession.locInfo = new LocationInfo();
		// A null intent with flags 0 and start id 1. The session's LocationInfo was replaced just
		// before, so the AVAILABLE status can only come from this call.
		Robolectric.buildService(LocationService.class).create().get().onStartCommand(null, 0, 1);
		assertEquals(LocationInfo.ServiceStatus.AVAILABLE, AppPreference.appSession.locInfo.LocationServiceStatus);
	}
}
