/*
 * Holds one map entry's raw date, formatted date, URL and position.
 */
package com.garsavan.wt360weather.xmlobjects;

public class MapInfo {

		public  String date = "";
		public  String dateFormatted = "";
		public  String URL = "";
		public  int pos = 0;
		
}
