/*
 * User settings with their starting values; useCurrent and severePush default to the strings "Y"
 * and "N", while the Boolean wrapper fields could also hold null.
 */
package com.garsavan.wt360weather.xmlobjects;

public class Wt360Settings {

	public String locationID = "ST3514";
	public String googleID = "";
	public String locationName = "";
	public String useCurrent = "Y";
	public String units = "british";
	public String severePush = "N";
	public String severeFreq = "30";
	public int BackGround = 99;
	public String appid = "";
	public String appver = "";
	public Boolean hasGPS = true;
	public Boolean pushNotification = true;
	public Boolean firstLaunchSetting = false;
	
}
