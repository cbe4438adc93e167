/*
 * Builds a list of LocationInfo objects from the /feed/location elements of a feed. The location
 * tracker creates an object when its element starts and appends it when the element ends. Between
 * those two points, the ID and name trackers fill the object through the shared oLocation field.
 * Coordinates and service status are never read here, so they keep LocationInfo's defaults.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class LocationParser extends SaxMapper {

	public List<LocationInfo> target;
	private LocationInfo oLocation;

//Returns the mapped object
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
				// target exists only after this hook runs; a location that ends earlier makes the
				// add throw NullPointerException.
				target = new ArrayList<LocationInfo>();
			}
		};
		
		TagTracker trackLocation = new TagTracker()
		{
			@Override
			public void onStart(String nsURI, String localname, String name, Attributes atts)
			{
				oLocation = new LocationInfo();
			}
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				target.add(oLocation);
			}
		};
		
		trackFeed.track("/feed/location", trackLocation);
		
		TagTracker trackID = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				oLocation.LocationID = content.toString();
			}
		};
		
		trackFeed.track("/feed/location/locationID", trackID);

		TagTracker trackName = new TagTracker()
		{
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				oLocation.LocationName = content.toString();
			}
		};
		
		trackFeed.track("/feed/location/locationName", trackName);
		
				 
	    return trackFeed;
	}
}
