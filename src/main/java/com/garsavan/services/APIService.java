/*
 * Runs one weather API command per intent, named by the "command" extra, and only when a network
 * connection is active or being set up; with none, the receiver hears nothing. The intent's
 * ResultReceiver is sent a running status first, then finished or error with a reply bundle. An
 * hourly fetch stores its parsed list in AppPreference.hourlyForeCasts, and a search puts matches
 * under "results". A coordinate lookup resolves the nearest location and hands it to the ID-based
 * decode, which either refreshes the session's forecast range or updates alert locations. The
 * fields b and updateType are reset for each intent before any helper reads them.
 */
package com.garsavan.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.HourlyParser;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class APIService extends IntentService {

	/**
	 * Serves both as the worker thread name given to the superclass and as the log tag.
	 */
	protected static String TAG = APIService.class.getSimpleName();
	protected ConnectivityManager cm;
	

	public APIService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here because onCreate runs before any intent reaches onHandleIntent, which reads it.
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		boolean isConnected = activeNetwork!=null && activeNetwork.isConnectedOrConnecting();
				
		if (isConnected) {
			ResultReceiver receiver = (ResultReceiver) intent
					.getParcelableExtra("receiver");
			// Each intent gets its own reply bundle, so no earlier reply's keys reach this one.
			b = new Bundle();

			String command = intent.getStringExtra("command");
			Log.v(TAG, command);

			updateType = intent.getStringExtra("updateType");
			// Read by decodeLocation(String, String): "Location" refreshes the session, and any
			// other value updates alert locations.
			if (updateType == null)
				updateType = "Location";

			// Only the decode commands can change this to -1, so an hourly fetch, a search or an
			// unknown command reports finished.
			int result = 0;//Success

			// The receiver hears RUNNING before any network request starts.
			receiver.send(wt360Contansts.API_STATUS_RUNNING, Bundle.EMPTY);

			if (command.equals("getHourlyForecats")) {
				String mSessionDate = intent.getStringExtra("sessionDate");
				GetHourlyForeCast(mSessionDate);
			} else if (command.equals("decodeLatLon")) {
				double lat = intent.getDoubleExtra("lat", 0);
				double lon = intent.getDoubleExtra("lon", 0);
				result = decodeLocation(lat, lon);
			} else if (command.equals("decodeLocation")) {
				String locID = intent.getStringExtra("locationID");
				String locationName = intent.getStringExtra("locationName");
				result = decodeLocation(locID, locationName);
			}else if(command.equals("findLocations"))
			{
				String mSearchText=intent.getStringExtra("searchText");
					
				// A null list leaves "results" out of the reply, while an empty list yields an
				// empty array.
				List<LocationInfo> locList=searchLocations(mSearchText);
				if (locList !=null)
				{
					ArrayList<ParcelableLocations> pointsExtra=new ArrayList<ParcelableLocations>();
					for(LocationInfo obj :locList)
					{
						// Each match is packed as an (ID, name) pair inside a parcelable so it can
						// travel in the bundle.
						KeyValuePair mlocation=new KeyValuePair(obj.LocationID, obj.LocationName);
						pointsExtra.add(new ParcelableLocations(mlocation));
					}
					b.putParcelableArrayList("results", pointsExtra);
				}
			}
			
			try {
				if (result == 0)
					receiver.send(wt360Contansts.API_STATUS_FINISHED, b);
				else
					receiver.send(wt360Contansts.API_STATUS_ERROR, b);

			} catch (Exception e) {
				// When the first send throws, the exception text is added under EXTRA_TEXT and an
				// error is sent instead.
				b.putString(Intent.EXTRA_TEXT, e.toString());
				receiver.send(wt360Contansts.API_STATUS_ERROR, b);
			}
		}
	}

	/**
	 * Builds a 24-entry hourly request from the session location ID, the given date, the session
	 * offset and the app ID and version, then stores the parsed list statically; the command's
	 * result code is unaffected.
	 */
	private void GetHourlyForeCast(String sessionDate) {
		HourlyParser hf = new HourlyParser(getApplicationContext());
		String forecastAPIURL = String.format(
				"%s=hourly&lid=%s&d=%s&offset=%s&e=a&cnt=24&appID=%s&appVer=%s&xml=2",
				"http://api.weather-service.example/Ajax/mobileData?appMod",
				AppPreference.appSession.locInfo.LocationID, sessionDate,
				AppPreference.appSession.offSet, AppPreference.appSettings.appid,
				AppPreference.appSettings.appver);
		AppPreference.hourlyForeCasts = (List) hf
				.fromXML(forecastAPIURL);

		Log.v("Hourly", forecastAPIURL);
	}

	private int decodeLocation(double lat, double lon) {

		LocationParser locParser = new LocationParser();
		// %f writes six decimals with a dot whatever the device's locale, e.g. 51.5 becomes
		// 51.500000.
		String sAPIURL = String.format(Locale.US, "%s=find&lat=%f&lon=%f&appID=%s&appVer=%s",
				"http://api.weather-service.example/Ajax/mobileData?appMod", lat, lon,
				AppPreference.appSettings.appid, AppPreference.appSettings.appver);
		List<LocationInfo> locList = (List<LocationInfo>) locParser.fromXML(sAPIURL);
		Log.v("decodeLatLon", sAPIURL);
		// The first match wins; a failed or empty lookup falls back to the session's current
		// location, so the outcome always comes from the ID-based decode.
		if (locList != null && !locList.isEmpty())
			return decodeLocation(locList.get(0).LocationID,
					locList.get(0).LocationName);
		else
			return decodeLocation(
					AppPreference.appSession.locInfo.LocationID,
					AppPreference.appSession.locInfo.LocationName);
	}

	private int decodeLocation(String locationID, String locationName) {
		int retVal = 0;
		AppPreference aPref = ((AppPreference) getApplication());
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Converts the zone offset at this instant, daylight saving included, from milliseconds to
		// seconds, e.g. UTC+3:30 gives 12,600,000 / 1000 = 12600, sent as "12600".
		int timeZoneOffset = tz.getOffset(new Date().getTime()) / (1000);

		if (updateType.equals("Location")) {
			MaximumDateInfo maxDateInfo = new MaximumDateInfo();
			String sAPIURL = String.format("%s=info&lid=%s&d=%s&appID=%s&appVer=%s",
					"http://api.weather-service.example/Ajax/mobileData?appMod", locationID,
					AppPreference.appSession.sessionDate,
					AppPreference.appSettings.appid, AppPreference.appSettings.appver);
			Log.v("decodeLocation", sAPIURL);
			MaximumDateInfo.MaximumDateObject maxDateObject = (MaximumDateInfo.MaximumDateObject) maxDateInfo.fromXML(sAPIURL);
			// A failed request or an empty day list counts as failure (-1), and the session is left
			// unchanged.
			if (maxDateObject != null && maxDateObject.dailyForecastDays.length() != 0) {

				// The session date and its display text are kept, while the location, offset and
				// forecast ranges are replaced.
				aPref.setSession(String.format("%d", timeZoneOffset),
						AppPreference.appSession.sessionDate,
						AppPreference.appSession.dateFormatted, locationID,
						locationName, maxDateObject.lastDailyForecast,
						maxDateObject.dailyForecastDays,
						maxDateObject.dailyForecastPeriods,
						maxDateObject.lastHourlyForecast,
						maxDateObject.hourlyForecastDays,
						maxDateObject.hourlyForecastPeriods);
				retVal = 0;
			} else {
				retVal = -1;
			}
		} else {
			// The alert path makes no request and always returns 0.
			aPref.UpdateLastAlertLocations(locationID, locationName);
		}

		return retVal;
	}

	private List<LocationInfo> searchLocations(String searchText) {

		LocationParser locParser = new LocationParser();
		// The query is trimmed and form-encoded with the platform default charset, e.g. " New York
		// " becomes "New+York".
		String sAPIURL = String.format("%s=find&q=%s&appID=%s&appVer=%s",
				"http://api.weather-service.example/Ajax/mobileData?appMod",
				URLEncoder.encode(searchText.trim()),
				AppPreference.appSettings.appid, AppPreference.appSettings.appver);
		return (List<LocationInfo>) locParser
				.fromXML(sAPIURL);
	}

	private Bundle b = new Bundle();
	private String updateType;

}
