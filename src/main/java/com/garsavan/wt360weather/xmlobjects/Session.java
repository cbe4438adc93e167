/*
 * Mutable per-session state: offSet, the session date, the current location, and the same six
 * forecast-limit strings that MaximumDateObject carries. It also holds two refresh flags that
 * start true, and locInfo is created along with the object.
 */
package com.garsavan.wt360weather.xmlobjects;

public class Session {
	public  String offSet = "";
	public  String sessionDate =  "";
	public  String dateFormatted = "";

	public  LocationInfo locInfo = new LocationInfo();

	public  String lastDailyForecast = "";
	public  String dailyForecastDays = "";
	public  String dailyForecastPeriods = "";
	
	//lastHourlyForecast, hourlyForecastPeriods, hourlyForecastDays
	public  String lastHourlyForecast = "";
	public  String hourlyForecastDays = "";
	public  String hourlyForecastPeriods = "";
	
	public  boolean refreshDailyForecast = true;
	public  boolean refreshTenDayForecast = true;
		
		
}
