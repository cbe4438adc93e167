/*
 * Holds one alert's type and text, each empty until parsed.
 */
package com.garsavan.wt360weather.xmlobjects;

public class AlertInfo{
	public String alertType =""; 
	public String alertText="";
}
