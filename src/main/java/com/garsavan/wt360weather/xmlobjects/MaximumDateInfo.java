/*
 * Reads the /feed/meta block into a single MaximumDateObject, which holds the last daily and
 * hourly forecast stamps plus their day and period counts. The root tracker creates the object in
 * onDeactivate, and each meta tracker overwrites one field with its element's text. A missing
 * element leaves its field at "", and a repeated element overwrites the earlier value. Only the
 * two last-forecast values are changed on the way in: their final character is dropped and "00"
 * appended.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;

public class MaximumDateInfo extends SaxMapper {

	/**
	 * Private, so callers reach it only through getMappedObject, which returns it typed as Object.
	 */
	private MaximumDateObject target;

//Returns the mapped object
	@Override
	public Object getMappedObject()
	{
		return target;
	}
	
	@Override
	public TagTracker createTagTrackerNetwork()
	{
		TagTracker trackFeed = new TagTracker()
		{
			@Override
			public void onDeactivate()
			{
				target = new MaximumDateObject();
			}
		};
		
		TagTracker trackLastDaily = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				String date = content.toString();
				// e.g. a 12-character value keeps its first 11 characters and gains "00", giving
				// 13. Empty text calls substring(0, -1) and throws
				// StringIndexOutOfBoundsException.
				target.lastDailyForecast = date.substring(0, date.length() - 1) + "00";
			}
		};
		
		trackFeed.track("/feed/meta/lastDailyForecast", trackLastDaily);
		
		TagTracker trackDailyForecastDays = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				target.dailyForecastDays = content.toString();
			}
		};
		
		trackFeed.track("/feed/meta/dailyForecastDays", trackDailyForecastDays);
		
		TagTracker trackDailyForecastPeriods = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				target.dailyForecastPeriods = content.toString();
			}
		};
		
		trackFeed.track("/feed/meta/dailyForecastPeriods", trackDailyForecastPeriods);

		TagTracker trackLastHourly = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				// Gets the same last-character-to-"00" rewrite as lastDailyForecast.
				String date = content.toString();
				target.lastHourlyForecast = date.substring(0, date.length() - 1) + "00";
			}
		};
		
		trackFeed.track("/feed/meta/lastHourlyForecast", trackLastHourly);
		
		TagTracker trackHourlyForecastDays = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				// A day count, taken as is like dailyForecastDays.
				target.hourlyForecastDays = content.toString();
			}
		};
		
		trackFeed.track("/feed/meta/hourlyForecastDays", trackHourlyForecastDays);
		
		TagTracker trackHourlyForecastPeriods = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				target.hourlyForecastPeriods = content.toString();
			}
		};
		
		trackFeed.track("/feed/meta/hourlyForecastPeriods", trackHourlyForecastPeriods);
		
	    return trackFeed;
	}
	
	/**
	 * Inner and not static, so each instance is tied to the MaximumDateInfo that created it.
	 */
	public class MaximumDateObject
	{
		public String lastDailyForecast = "";
		public String dailyForecastDays = "";
		public String dailyForecastPeriods = "";
		public String lastHourlyForecast = "";
		public String hourlyForecastDays = "";
		public String hourlyForecastPeriods = "";
	}
}
