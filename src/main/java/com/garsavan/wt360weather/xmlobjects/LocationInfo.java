/*
 * Plain holder for one location's ID, name, coordinates and service status; lat and lon start at
 * fixed defaults, and LocationServiceStatus starts null.
 */
package com.garsavan.wt360weather.xmlobjects;

public class LocationInfo {

	public String LocationID = "";
	public String LocationName = "";
	public double lat = 40.77;
	public double lon = -73.98;
	public ServiceStatus LocationServiceStatus;
	
	public enum ServiceStatus {
		NoNetwork,
		Disabled,
		OutofService,
		TEMPORARILY_UNAVAILABLE,
		FindingLocation,
		AVAILABLE,
		TIMEOUT	
	}
}
