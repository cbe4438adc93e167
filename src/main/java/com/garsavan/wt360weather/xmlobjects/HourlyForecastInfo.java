/*
 * Holds one hour's weather values as text in both unit systems, each empty by default. The british
 * flag is computed from the units setting when the object is created, so AppPreference.appSettings
 * must already be loaded.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.utils.AppPreference;

public class HourlyForecastInfo {

	public String date  = "";
	public String  formattedDate =  "";
	public String  displayTime = ""; //for hour weather only
	public String  locationName  =  "" ;
	public String tempF = "";
	public String tempC =  "";
	public String cloudString ="";
	public String cloudImage = "";
	public String rh = "";
	public String  windDir = "";
	public String   windSpeedBritish ="";
	public String windSpeedMetric = "";
	
	public String  dewpointBritish = "";
	public String  dewpointMetric = "";
	
	public String  windChillBritish ="";
	public String  windChillMetric ="";
	
	public String  heatIndexBritish ="";
	public String  heatIndexMetric ="";
	
	public String  windGustBritish =""; 
	public String  windGustMetric ="";
	

	public String  slpMB ="";
	public String  slpIN = ""; 

	public Boolean british = AppPreference.appSettings.units.equalsIgnoreCase("british");
}
