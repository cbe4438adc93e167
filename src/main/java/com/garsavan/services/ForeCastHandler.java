/*
 * Keeps daily forecasts for the session location in a static list shared by every instance,
 * refetching from the weather API when the wanted date is missing. Each public call first moves or
 * rereads the session date in AppPreference.appSession, and setupURLandbuttons builds the request
 * in forecastAPIURL and sets the showPrev and showNext flags. fetchWeatherData then records the
 * session date and location, and replaces the list with the parsed result. The "british" flag on
 * returned entries is refreshed from the units setting on every read.
 */
package com.garsavan.services;

import android.content.Context;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.xmlobjects.ForeCastParser;
import com.garsavan.wt360weather.xmlobjects.ForecastInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForeCastHandler {
	private AppPreference app;
	/**
	 * Static, so a fetch made through one handler is seen by all; clearCache empties it, and each
	 * fetch replaces it with the parser's list.
	 */
	private static List<ForecastInfo> foreCasts = new ArrayList<ForecastInfo>();

	/**
	 * The "cnt" request parameter, capped at 10: a 25-day gap to the last forecast day gives 10,
	 * and a 4-day gap gives 4.
	 */
	private int numForecastToFetch = 10;
	private String forecastAPIURL = "";

	/**
	 * Set by setupURLandbuttons and by the date-key overload.
	 */
	public boolean showPrev = false;
	public boolean showNext = false;

	public ForeCastHandler(Context ctx, AppPreference mapp) {
		this.app = mapp;
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public List<ForecastInfo> getForecasts() {
		for (int i = 0; i < foreCasts.size(); i++) {
			foreCasts.get(i).british = AppPreference.appSettings.units
					.equalsIgnoreCase("british");
		}
		return foreCasts;
	}

	/**
	 * Moves the session date by offSet days, then fetches at most twice: once if the cache is
	 * empty and once more if the date is still absent. The result is null when both fetches miss.
	 */
	public ForecastInfo getDailyForeCast(int offSet) {

		setupURLandbuttons(offSet);

		if (foreCasts.isEmpty())
			fetchWeatherData(forecastAPIURL);
		ForecastInfo pForeCast = findByDate(AppPreference.appSession.sessionDate);

		if (pForeCast == null) {
			fetchWeatherData(forecastAPIURL);
			pForeCast = findByDate(AppPreference.appSession.sessionDate);
		}

		if (pForeCast != null)
			pForeCast.british = AppPreference.appSettings.units.equalsIgnoreCase("british");

		return pForeCast;
	}

	/**
	 * Leaves the session date where it is (offset 0). On a miss it refetches and then looks up the
	 * session date rather than mDateKey.
	 */
	public ForecastInfo getDailyForeCast(String mDateKey, int Index) {
		if (foreCasts.isEmpty()) {
			setupURLandbuttons(0);
			fetchWeatherData(forecastAPIURL);
		}
		ForecastInfo pForeCast = findByDate(mDateKey);

		if (pForeCast == null) {
			setupURLandbuttons(0);
			fetchWeatherData(forecastAPIURL);
			pForeCast = findByDate(AppPreference.appSession.sessionDate);
		}

		// Still missing after the refetch: null is returned, as the other overload does.
		if (pForeCast != null)
			pForeCast.british = AppPreference.appSettings.units
					.equalsIgnoreCase("british");

		Date tempDate = DateUtil
				.getDatefromAPIString(AppPreference.appSession.sessionDate);
		Date maxDate = DateUtil
				.getDatefromAPIString(AppPreference.appSession.lastDailyForecast);
		Date toDay = DateUtil.getDatefromAPIString(DateUtil.getTodayString());

		// Recomputed here because setupURLandbuttons is called only on a cache miss.
		showNext = DateUtil.dateDiff(tempDate, maxDate) >= 1
				&& maxDate.after(tempDate);
		showPrev = DateUtil.dateDiff(toDay, tempDate) >= 1
				&& tempDate.after(toDay);

		return pForeCast;
	}

	/**
	 * Always fetches, whatever the cache holds.
	 */
	public void getTenDayForeCast(int offSet) {
		setupURLandbuttons(offSet);
		fetchWeatherData(forecastAPIURL);
	}

	/**
	 * Sets the session date to its current value plus offSet days and builds the default URL from
	 * it; the switch then adjusts the URL and flags for the known steps.
	 */
	private void setupURLandbuttons(int offSet) {
		Date tempDate = DateUtil
				.getDatefromAPIString(AppPreference.appSession.sessionDate);
		Date maxDate = DateUtil
				.getDatefromAPIString(AppPreference.appSession.lastDailyForecast);
		Date currDate = DateUtil.addDays(tempDate, offSet);
		Date toDay = DateUtil.getDatefromAPIString(DateUtil.getTodayString());

		AppPreference.appSession.sessionDate = DateUtil.getAPIDateString(currDate);
		AppPreference.appSession.dateFormatted = DateUtil.getDisplayDateString(currDate);

		if (DateUtil.dateDiff(currDate, maxDate) >= 10)
			numForecastToFetch = 10;
		else
			numForecastToFetch = DateUtil.dateDiff(currDate, maxDate);

		forecastAPIURL = String.format(
				"%s=daily&lid=%s&d=%s&cnt=%s&appID=%s&e=a&appVer=%s&xml=2",
				"http://api.weather-service.example/Ajax/mobileData?appMod",
				AppPreference.appSession.locInfo.LocationID,
				AppPreference.appSession.sessionDate,
				String.valueOf(numForecastToFetch),
				AppPreference.appSettings.appid, AppPreference.appSettings.appver);

		// Only -10, -1, 0, 1 and 10 are handled; any other offset keeps the default URL and leaves
		// both flags unchanged.
		switch (offSet) {
		case -10:

			showNext = true;
			showPrev = DateUtil.dateDiff(toDay, currDate) >= 1
					&& currDate.after(toDay);

			// Going back 10 days never goes before today. With fewer than 10 days of room before the
			// date the step starts from, the session date, the shown date and the count are taken
			// from today and Prev is hidden.
			if (DateUtil.dateDiff(toDay, tempDate) >= 10)
				AppPreference.appSession.sessionDate = DateUtil
						.getAPIDateString(currDate);
			else {
				AppPreference.appSession.sessionDate = DateUtil
						.getAPIDateString(toDay);
				currDate = toDay;
				numForecastToFetch = Math.min(10, DateUtil.dateDiff(toDay, maxDate));
				showPrev = false;
			}

			AppPreference.appSession.dateFormatted = DateUtil
					.getDisplayDateString(currDate);

			forecastAPIURL = String
					.format("%s=daily&lid=%s&d=%s&cnt=%s&appID=%s&e=a&appVer=%s&xml=2",
							"http://api.weather-service.example/Ajax/mobileData?appMod",
							AppPreference.appSession.locInfo.LocationID,
							AppPreference.appSession.sessionDate,
							String.valueOf(numForecastToFetch),
							AppPreference.appSettings.appid,
							AppPreference.appSettings.appver);

			break;
		// The request starts up to 3 days before the new date, but never before today: a 5-day gap
		// starts 3 days back and a 2-day gap starts 2 days back. The count is measured from that
		// start, while the session date stays at the new date.
		case -1:
			showNext = true;
			showPrev = DateUtil.dateDiff(toDay, currDate) >= 1
					&& tempDate.after(toDay);
			Date startDate;

			int nPastDay = DateUtil.dateDiff(toDay, currDate);

			if (nPastDay >= 3)
				startDate = DateUtil.addDays(currDate, -3);
			else
				startDate = DateUtil.addDays(currDate, -1 * nPastDay);

			if (DateUtil.dateDiff(startDate, maxDate) >= 10)
				numForecastToFetch = 10;
			else
				numForecastToFetch = DateUtil.dateDiff(startDate, maxDate);

			forecastAPIURL = String
					.format("%s=daily&lid=%s&d=%s&cnt=%s&appID=%s&e=a&appVer=%s&xml=2",
							"http://api.weather-service.example/Ajax/mobileData?appMod",
							AppPreference.appSession.locInfo.LocationID,
							DateUtil.getAPIDateString(startDate),
							String.valueOf(numForecastToFetch),
							AppPreference.appSettings.appid,
							AppPreference.appSettings.appver);

			break;

		case 0:
			// Any nonzero gap between the session date and today shows Prev.
			showPrev = DateUtil.dateDiff(AppPreference.appSession.sessionDate, DateUtil.getTodayString()) != 0 ;
			showNext = DateUtil.dateDiff(currDate, maxDate) >= 1
					&& maxDate.after(currDate);
			break;
		case 1:
			
			// Stepping forward always leaves an earlier page to return to.
			showPrev = true;
			
			showNext = DateUtil.dateDiff(currDate, maxDate) >= 1
					&& maxDate.after(currDate);
			break;
		case 10:
			showPrev = true;
			showNext = DateUtil.dateDiff(currDate, maxDate) >= 1
					&& maxDate.after(currDate);
			break;
		}
	}

	/**
	 * Parses the forecastAPIURL field; every caller here passes that same field as url.
	 */
	private void fetchWeatherData(String url) {
		foreCasts.clear();
		app.updateSessionDate(AppPreference.appSession.sessionDate,
				AppPreference.appSession.dateFormatted, true);

		String locID = AppPreference.getQueryMap(url).get("lid");
		// The stored location is refreshed only when the request's "lid" differs from the session
		// location ID.
		if (!locID.equals(AppPreference.appSession.locInfo.LocationID))
			app.updateLocation(AppPreference.appSession.locInfo.LocationID,
					AppPreference.appSession.locInfo.LocationName, true);
		ForeCastParser fParser = new ForeCastParser();
		foreCasts = (List<ForecastInfo>) fParser.fromXML(forecastAPIURL);
		Log.v("Daily", url);

	}

	/**
	 * Linear scan for the first entry whose date string matches exactly; an empty cache or no
	 * match gives null.
	 */
	private ForecastInfo findByDate(String fDate) {

		ForecastInfo oResult = null;
		for (ForecastInfo obj : foreCasts) {
			if (obj.date.equals(fDate)) {
				oResult = obj;
				break;
			}
		}

		return oResult;
	}

	/**
	 * Lets the next daily request refetch even for a cached date.
	 */
	public static void clearCache() {
		foreCasts.clear();
	}



}
