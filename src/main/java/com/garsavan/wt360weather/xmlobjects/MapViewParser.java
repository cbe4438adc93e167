/*
 * Parses a map forecast feed into a MapList, adding one MapInfo to its maps list for each
 * /feed/forecast element. The forecast tracker creates the entry when its element starts and
 * appends it when the element ends. In between, the date and url trackers fill the shared oMap.
 * dateFormatted and pos are never set here, so they keep their defaults.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MapViewParser extends SaxMapper {
	
	public MapList target;
	private MapInfo oMap;
	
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
				target = new MapList();
				target.maps = new ArrayList<MapInfo>();
			}
		};
		
		TagTracker trackForecast = new TagTracker()
		{
			@Override
			public void onStart(String nsURI, String localname, String name, Attributes atts)
			{
				oMap = new MapInfo();
			}
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				target.maps.add(oMap);
			}
		};
		
		trackFeed.track("/feed/forecast", trackForecast);
		
		TagTracker trackDate = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				// Cuts the text to 12 characters and appends "00", giving 14. There is no
				// "-999.99" check here, and text under 12 characters throws
				// StringIndexOutOfBoundsException.
				oMap.date = String.format("%s00", content.toString().substring(0, 12));
			}
		};
		
		
		trackFeed.track("/feed/forecast/date", trackDate);
		
		TagTracker trackURL = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				oMap.URL = content.toString();
			}
		};
		
		trackFeed.track("/feed/forecast/url", trackURL);
				 
	    return trackFeed;
	}
	/**
	 * Inner and not static, so each instance belongs to the MapViewParser that created it.
	 */
	public class MapList
	{
		public List<MapInfo> maps;
	}

}
