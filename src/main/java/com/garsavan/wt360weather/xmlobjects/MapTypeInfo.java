/*
 * Map type and region codes with display names, each preset to a default.
 */
package com.garsavan.wt360weather.xmlobjects;

public class MapTypeInfo {
		public String mapType = "newX";
		public String mapTypeName = "newY";
		public String mapRegion = "Am";
		public String mapregionName = "The Americas";
}
