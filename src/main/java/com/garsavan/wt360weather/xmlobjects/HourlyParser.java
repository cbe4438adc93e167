/*
 * Turns an hourly forecast XML feed into a list of HourlyForecastInfo objects through the
 * SaxMapper tag-tracker callbacks. createTagTrackerNetwork builds a root tracker and registers one
 * tracker per path under it. The /feed/hour/date tracker starts a fresh object when its element
 * opens and appends it to target when it closes. Each child-path tracker copies its element's text
 * into one field of that current object. The list lives in target and the current object in
 * oForeCast, both shared by all the anonymous trackers, and any text equal to "-999.99" is skipped
 * so the field keeps its prior value.
 */
package com.garsavan.wt360weather.xmlobjects;

import android.content.Context;

import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class HourlyParser extends SaxMapper {

	/**
	 * Starts out null; the root tracker's onDeactivate assigns an empty list, and the record
	 * tracker's onEnd appends to it, so a record that ends before that hook has run throws
	 * NullPointerException.
	 */
	public List<HourlyForecastInfo> target;
	/**
	 * Replaced at each /feed/hour/date start. A field element that arrives before any record has
	 * started throws NullPointerException.
	 */
	private HourlyForecastInfo oForeCast;
	
	/**
	 * The context argument is neither used nor stored.
	 */
	public HourlyParser(Context context) {
		;
	}
	
//Returns the mapped object
	@Override
	public Object getMappedObject()
	{
		// Hands out the live list rather than a copy, so anything the trackers add later shows up
		// in the caller's reference.
		return target;
	}
	
	@Override
	public TagTracker createTagTrackerNetwork()
	{
		// Root of the tracker network; its only override swaps in a new empty list, dropping
		// whatever target held before.
		TagTracker trackFeed = new TagTracker()
		{
			@Override
			public void onDeactivate()
			{
				target = new ArrayList<HourlyForecastInfo>();
			}
		};
		
		TagTracker trackForecast = new TagTracker()
		{
			@Override
			public void onStart(String nsURI, String localname, String name, Attributes atts)
			{
				// A new object for each record keeps one hour's fields from leaking into the next.
				oForeCast = new HourlyForecastInfo();
			}
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content)
			{
				// Appends "00" to the stored 12-character date, making a 14-character string, and
				// parses it twice, once for formattedDate and once for displayTime. If dateString
				// was "-999.99", date keeps whatever value it already held.
				oForeCast.formattedDate = DateUtil.getTimeString(DateUtil.getDatefromAPIString(String.format("%s00", oForeCast.date)));
				oForeCast.displayTime = DateUtil.getDisplayTimeString(DateUtil.getDatefromAPIString(String.format("%s00", oForeCast.date)));
				// Relies on the child elements closing before their parent, so that their fields
				// are filled before the object joins the list.
				target.add(oForeCast);
			}
		};
		
		// The field trackers below are registered on the root with full paths, not on
		// trackForecast.
		trackFeed.track("/feed/hour/date", trackForecast);
		
		TagTracker trackDate = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				// Keeps only the first 12 characters, and the "%s" format adds nothing; e.g. a
				// 16-character value loses its last 4. Text shorter than 12 characters throws
				// StringIndexOutOfBoundsException.
				if (!content.toString().equals("-999.99")) oForeCast.date = String.format("%s", content.toString().substring(0, 12));
			}
		};
		
		trackFeed.track("/feed/hour/date/dateString", trackDate);
		
	    
		TagTracker trackCloudImage = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				// As with the other fields below, the element text is stored as is, with no
				// trimming or number parsing.
				if (!content.toString().equals("-999.99")) oForeCast.cloudImage = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/cloudImage", trackCloudImage);

	    
		TagTracker trackCloudString = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.cloudString = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/cloudString", trackCloudString);

		TagTracker trackTempF = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				// The British and metric readings come from separate elements, and neither is
				// derived from the other here.
				if (!content.toString().equals("-999.99")) oForeCast.tempF = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/tempF", trackTempF);
		
		TagTracker trackTempC = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.tempC = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/tempC", trackTempC);	    			
	    
	    TagTracker trackRH = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.rh = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/rh", trackRH);
		
	    	    
	    TagTracker trackWindDir = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windDir = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windDir", trackWindDir);
		
	    TagTracker trackWindSpeedBritish = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windSpeedBritish = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windSpeedBritish", trackWindSpeedBritish);
		
	    TagTracker trackWindSpeedMetric = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windSpeedMetric = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windSpeedMetric", trackWindSpeedMetric);
		
	    TagTracker trackWindGustBritish = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windGustBritish = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windGustBritish", trackWindGustBritish);
		
	    TagTracker trackWindGustMetric = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windGustMetric = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windGustMetric", trackWindGustMetric);
		
		TagTracker trackSLPinMB = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.slpMB = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/slpMB", trackSLPinMB);
					    
		TagTracker trackSLPinIN = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.slpIN = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/slpIN", trackSLPinIN);
		
		TagTracker trackHeatIndexBritish = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.heatIndexBritish = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/heatIndexBritish", trackHeatIndexBritish);
		
		TagTracker trackHeatIndexMetric = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.heatIndexMetric = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/heatIndexMetric", trackHeatIndexMetric);
		
	    TagTracker trackWindChillBritish = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windChillBritish = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windChillBritish", trackWindChillBritish);
		
	    TagTracker trackWindChillMetric = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.windChillMetric = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/windChillMetric", trackWindChillMetric);
		
		TagTracker trackDewpointBritish = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.dewpointBritish = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/dewpointBritish", trackDewpointBritish);
		
		TagTracker trackDewpointMetric = new TagTracker() {
			@Override
			public void onEnd(String url, String localname, String name, CharArrayWriter content) {
				if (!content.toString().equals("-999.99")) oForeCast.dewpointMetric = content.toString();
			}
		};

		trackFeed.track("/feed/hour/date/dewpointMetric", trackDewpointMetric);
		
				 
	    // Only the root is returned; the other trackers are reached through the paths registered
	    // on it.
	    return trackFeed;
	}	
}
