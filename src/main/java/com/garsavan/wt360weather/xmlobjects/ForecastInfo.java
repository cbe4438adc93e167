/*
 * Holds one forecast day's values as text, each empty until the parser fills it.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.utils.AppPreference;

public class ForecastInfo{
	public String errorCode ="";
	public String date =""; 
	public String formattedDate =""; 
	public String displayDate= "";
	public String locationName ="";
	public String hiTempF = "";
	public String loTempF = "";
	public String hiTempC = "";
	public String loTempC = "";
	public String cloudString="";
	public String cloudImage = "";
	public String rh = "";
	public String windDir = "";
	public String UV = "";
	public String SunRise = "";
	public String SunSet = "";
	public String dayHours = "";
	public String moonrise = "";
	public String moonSet ="";
	public String moonLight = "";
	
	public String windSpeedMetric ="";
	public String precipMetric  ="";
	public String windGustMetric ="";
	public String windSpeedBritish ="";
	public String snowBritish = "";
	public String snowMetric= "";
	public String precipBritish="";
	public String windGustBritish="";
	
	/**
	 * Evaluated whenever an instance is created, so AppPreference.appSettings and its units must
	 * already be set. It is true when units equals british, ignoring case, though ForeCastParser
	 * overwrites it at the date end tag.
	 */
	public Boolean british = AppPreference.appSettings.units.equalsIgnoreCase("british");
}
