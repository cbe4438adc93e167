/*
 * Application-wide holder for settings and session state, backed by a database adapter. onCreate
 * builds the adapter, and Refresh then loads settings and session into static fields that any code
 * can read without an instance. Most update methods first change those in-memory objects and then
 * write the same values through the adapter, so the two stay in step. The static clearCache works
 * on the same fields, so Refresh must have run before it is called.
 */
package com.garsavan.utils;

import android.app.Application;
import android.content.Context;

import com.garsavan.wt360weather.database.DBAdapter;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.MapTypeInfo;
import com.garsavan.wt360weather.xmlobjects.Session;
import com.garsavan.wt360weather.xmlobjects.Wt360Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPreference extends Application {

	private DBAdapter db;
	public static Wt360Settings appSettings;
	public static Session appSession;
	public static List<HourlyForecastInfo> hourlyForeCasts = new ArrayList<HourlyForecastInfo>();
	
	
	@Override
    public void onCreate() {
        super.onCreate();            
        db = new DBAdapter(getApplicationContext());
        
    	Refresh();
    }
	
	/**
	 * Reloads settings and session from the database, then overlays values from string resources
	 * that are looked up by name at run time.
	 */
	public void Refresh(){		
    	appSettings = this.db.getSettings();		
		appSession = this.db.getSession();
		appSettings.appid = this.getResources().getText(getResourceID("appid","string",this.getApplicationContext())).toString();
		appSettings.appver = this.getResources().getText(getResourceID("appver","string",this.getApplicationContext())).toString();
		// The GPS and push flags are true only when the resource text is exactly "Yes"; any other
		// text, including "yes", gives false.
		appSettings.hasGPS = this.getResources().getText(getResourceID("gps","string",this.getApplicationContext())).toString().equals("Yes"); 
		appSettings.pushNotification =(this.getResources().getText(getResourceID("pushNotification","string",this.getApplicationContext())).toString().equals("Yes"));
		// Without GPS, useCurrent is forced to "N" whatever the database held.
		appSettings.useCurrent = appSettings.hasGPS ? appSettings.useCurrent : "N";
		
		// An empty stored date is replaced by today's date, in both API form and display form.
		if(appSession.sessionDate.length() == 0){
			appSession.sessionDate = DateUtil.getAPIDateString(new Date());
			appSession.dateFormatted = DateUtil.getDisplayDateString(new Date());
		}		
		
		// Without GPS, the session location comes from the last alert location saved in settings.
		if(!appSettings.hasGPS){
			appSession.locInfo.LocationID = appSettings.locationID;
			appSession.locInfo.LocationName = appSettings.locationName;
		}
	
		appSettings.googleID = this.db.getgoogleID();
	
	}
		
			
	public void updateSessionDate(String _Date, String _dateFormatted, boolean addHistory){
		appSession.sessionDate = _Date;
		appSession.dateFormatted = _dateFormatted;
		db.updateSessionDate(_Date,_dateFormatted,addHistory);
	}
	
	/**
	 * clearCache runs before the database write. It marks the daily and ten-day forecasts for
	 * refresh and empties the hourly list; updateSessionDate does not do this.
	 */
	public void updateLocation(String _locationID, String _locationName, boolean addHistory){
		appSession.locInfo.LocationID = _locationID;
		appSession.locInfo.LocationName = _locationName;
		clearCache();
		db.updateLocation(_locationID,_locationName,addHistory);
	}
	
	/**
	 * Writes only to the database, so appSettings keeps its old value until the next Refresh.
	 */
	public void updateSetting(String _Col, String _Val){
		db.UpdateSetting(_Col, _Val);
	}
	
	public void UpdateLastAlertLocations(String locationID, String locationName){
		appSettings.locationID = locationID;
		appSettings.locationName = locationName;
		db.UpdateLastAlertLocations(locationID, locationName);
	}
	
	public void UpdateBackGround(int _BackGround){
		appSettings.BackGround = _BackGround;
		db.UpdateBackGround(_BackGround);
	}
	
	public String getgoogleID(){
		return appSettings.googleID;
	}	
	
	
	/**
	 * A stored 99 is replaced by 3 in memory only, so the resource name becomes default3.
	 * getIdentifier returns 0 when no drawable has the built name.
	 */
	public int GetBackGroundResource(){
		if(appSettings.BackGround == 99)
			appSettings.BackGround = 3;
		
		String resName = String.format("default%d", appSettings.BackGround);
		return this.getResources().getIdentifier(resName,"drawable",this.getPackageName());
		
	}
	
	public List<KeyValuePair> getLastUsedDates(){
		return db.getLastUsedDates();
	}
	
	public List<KeyValuePair> getLastUsedLocations(){
		return db.getLastUsedLocations();
	}
	
	public List<KeyValuePair> getLastAlertLocations(){
		return db.getLastAlertLocations();
	}
	
	/**
	 * Overwrites the whole session in memory, clears the cached forecasts and runs the database
	 * cleanup, and only then saves the new session.
	 */
	public void setSession(String _offSet, String _sessionDate, String _dateFormatted, String _locationID,
			String _locationName, String _lastDailyForecast, 
			String _dailyForecastDays, String _dailyForecastPeriods, 
			String _lastHourlyForecast, String _hourlyForecastDays, String _hourlyForecastPeriods){
		appSession.sessionDate = _sessionDate;
		appSession.dateFormatted = _dateFormatted;
		appSession.offSet = _offSet;
		appSession.locInfo.LocationID = _locationID;
		appSession.locInfo.LocationName = _locationName;
		
		appSession.lastDailyForecast = _lastDailyForecast;
		appSession.dailyForecastDays = _dailyForecastDays;
		appSession.dailyForecastPeriods = _dailyForecastPeriods;
		appSession.lastHourlyForecast = _lastHourlyForecast;
		appSession.hourlyForecastDays = _hourlyForecastDays;
		appSession.hourlyForecastPeriods = _hourlyForecastPeriods;
	
		clearCache();
		this.db.DBCleanup();
		
		db.saveSession(_offSet, _sessionDate, _dateFormatted, _locationID,
				_locationName, _lastDailyForecast, 
				_dailyForecastDays, _dailyForecastPeriods, 
				_lastHourlyForecast, _hourlyForecastDays, _hourlyForecastPeriods);		
	}
	
	public MapTypeInfo getMapTypeInfo(){		
		return this.db.getMapTypeInfo();
	}
	
	public void UpdateMapTypeInfo(String mapType, String mapTypeName, String mapRegion, String mapRegionName){
		this.db.UpdateMapTypeInfo(mapType, mapTypeName, mapRegion, mapRegionName);
	}
	
	
	/**
	 * Static, so it works on the session that Refresh set; it throws NullPointerException if
	 * called before that.
	 */
	public static void clearCache()
	{
		appSession.refreshDailyForecast = true;
		appSession.refreshTenDayForecast = true;
		hourlyForeCasts.clear();
	}
	
	/**
	 * Looks up a resource by name and type in the app's own package and returns 0 when none
	 * matches.
	 */
	public static int getResourceID(String name,String defType, Context context) {
		return context.getResources().getIdentifier(name, defType, context.getApplicationInfo().packageName);
    }
	
	/**
	 * Splits on '&' and then on '=', so "a=1&b=2" gives {a=1, b=2}. A later duplicate name
	 * overwrites the earlier one, text after a second '=' is dropped, and a pair with no '='
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static Map<String, String> getQueryMap(String query)  
	{  
	    String[] params = query.split("&");  
	    Map<String, String> map = new HashMap<String, String>();  
	    for (String param : params)  
	    {  
	        String name = param.split("=")[0];  
	        String value = param.split("=")[1];  
	        map.put(name, value);  
	    }  
	    return map;  
	}  

}
