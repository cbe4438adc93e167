/*
 * Turns a forecast feed into a list of ForecastInfo, one per date element under feed/forecast.
 * Each date start tag creates a fresh object, its child elements copy their text into its fields,
 * and the date end tag derives display strings and appends the object. The text -999.99 counts as
 * missing in every field, and several fields also treat 0 as missing.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class ForeCastParser extends SaxMapper {
	public List<ForecastInfo> target; private ForecastInfo oForeCast;
	public Object getMappedObject() {
		return target;
	}
	public TagTracker createTagTrackerNetwork() {
		final ForeCastParser mapper = this;

		TagTracker root = new TagTracker()
		{
			// Runs when feed starts, giving each parse a new list; every path the root tracks
			// begins with feed.
			public void onDeactivate() {
				mapper.target = new ArrayList<ForecastInfo>();	        	
			}
		};

		TagTracker forecast = new TagTracker()
		{
			// The child trackers below write into this object, so it must exist before they fire;
			// they can only match inside a date element, which ensures that.
			public void onStart(String namespaceURI, String localName,String qName, Attributes attributes){
				mapper.oForeCast = new ForecastInfo();
			};
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// The date built by the dateString tracker is parsed and reformatted for display;
				// if no usable dateString arrived, date is still empty when passed on.
				mapper.oForeCast.formattedDate = DateUtil.getDisplayDateString(DateUtil.getDatefromAPIString(mapper.oForeCast.date));
				mapper.oForeCast.displayDate = mapper.oForeCast.formattedDate.replace(",","");
				// Overwrites the flag ForecastInfo set at construction, making it true when the
				// units setting equals metric, ignoring case.
				mapper.oForeCast.british =  AppPreference.appSettings.units.equalsIgnoreCase("metric");
				// Appended only at the date end tag, after every child element has had its chance
				// to fill it.
				mapper.target.add(mapper.oForeCast);
			}
		};
		// The date element, not forecast, is the per-day record, so a forecast element with
		// several date children yields several entries.
		root.track("/feed/forecast/date",forecast);

		TagTracker dateString = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// The comparison is exact, so only the text -999.99 with no surrounding whitespace
				// is skipped; a skipped field keeps its empty default.
				if (!contents.toString().equals("-999.99")){
					// Only the first eight characters are kept and 010000 is appended: 12345678xyz
					// becomes 12345678010000. Text shorter than eight characters makes substring
					// throw, which aborts the parse and makes fromXML return null.
					mapper.oForeCast.date = String.format("%s010000",contents.toString().substring(0, 8));
				}
			}
		};		
		// Each child tracker sees only its own text in contents, because its start tag reset the
		// buffer.
		root.track("/feed/forecast/date/dateString", dateString);

		TagTracker cloudImage = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.cloudImage = contents.toString();
				}
				
			}
		};		
		root.track("/feed/forecast/date/cloudImage", cloudImage);
		
		TagTracker cloudString = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.cloudString  = contents.toString();
				}
				
			}
		};		
		root.track("/feed/forecast/date/cloudString", cloudString);

		TagTracker hiTempF = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					// Temperatures keep the text 0, so a reading of zero degrees stays "0" rather
					// than becoming empty.
					mapper.oForeCast.hiTempF = contents.toString();
				}				
			}
		};
		root.track("/feed/forecast/date/hiTempF", hiTempF);
		
		TagTracker loTempF = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.loTempF = contents.toString();
				}    
			}
		};
		root.track("/feed/forecast/date/loTempF", loTempF);

		TagTracker hiTempC = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.hiTempC = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/hiTempC", hiTempC);
		
		TagTracker loTempC = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.loTempC = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/loTempC", loTempC);

		TagTracker rh = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.rh   = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/rh",rh);		

		TagTracker windDir = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.windDir =contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/windDir",windDir);

		TagTracker UV = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// UV treats both -999.99 and 0 as missing and assigns empty text itself, so "0"
				// and "-999.99" both give "" while "3" gives "3".
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.UV = contents.toString();
				}else{
					mapper.oForeCast.UV = "";
				}
			}
		};
		root.track("/feed/forecast/date/UV",UV);

		// Sunrise, sunset, day length and moon times are copied as raw text with no parsing or
		// conversion.
		TagTracker SunRise = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.SunRise = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/SunRise",SunRise);

		TagTracker SunSet = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.SunSet = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/SunSet",SunSet);

		TagTracker dayHours = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.dayHours = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/dayHours",dayHours);

		TagTracker moonrise = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.moonrise = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/moonrise",moonrise);

		TagTracker moonSet = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.moonSet = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/moonSet",moonSet);

		TagTracker moonLight = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// moonLight follows the same rule as UV: a zero reading becomes empty text rather
				// than "0".
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.moonLight = contents.toString();
				}else{
					mapper.oForeCast.moonLight = "";
				}
			}
		};
		root.track("/feed/forecast/date/moonLight",moonLight);

		// Wind speed, like the temperatures, keeps a zero reading as "0"; only -999.99 is skipped.
		TagTracker windSpeedBritish = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.windSpeedBritish = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/windSpeedBritish",windSpeedBritish);

		TagTracker windSpeedMetric = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99")){
					mapper.oForeCast.windSpeedMetric = contents.toString();
				}
			}
		};
		root.track("/feed/forecast/date/windSpeedMetric",windSpeedMetric);		
		
		TagTracker precipMetric = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// Precipitation blanks both zero and -999.99, so the field ends either empty or
				// holding nonzero text: "0" gives "" and "1.2" gives "1.2".
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.precipMetric = contents.toString();
				}else{
					mapper.oForeCast.precipMetric = "";
				}
			}
		};
		root.track("/feed/forecast/date/precipMetric",precipMetric);
		
		TagTracker precipBritish = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.precipBritish = contents.toString();
				}else{
					mapper.oForeCast.precipBritish = "";
				}
			}
		};
		root.track("/feed/forecast/date/precipBritish",precipBritish);
		
		TagTracker windGustBritish = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				// Gusts use the same zero-blanking rule in both unit systems, so metric and
				// British values of 0 both end up empty.
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.windGustBritish = contents.toString();
				}else{
					mapper.oForeCast.windGustBritish = "";
				}
			}
		};
		root.track("/feed/forecast/date/windGustBritish",windGustBritish);
		
		TagTracker windGustMetric = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0")){
					mapper.oForeCast.windGustMetric = contents.toString();
				}else{
					mapper.oForeCast.windGustMetric = "";
				}
			}
		};
		root.track("/feed/forecast/date/windGustMetric",windGustMetric);

		TagTracker snowBritish = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0") ){
					mapper.oForeCast.snowBritish = contents.toString();
				}else{
					mapper.oForeCast.snowBritish = "";
				}
			}
		};
		root.track("/feed/forecast/date/snowBritish",snowBritish);

		TagTracker snowMetric = new TagTracker() {
			public void onEnd(String nsUri, String localName, String qName,	CharArrayWriter contents) {
				if (!contents.toString().equals("-999.99") && !contents.toString().equals("0") ){
					mapper.oForeCast.snowMetric = contents.toString();
				}else{
					mapper.oForeCast.snowMetric = "";
				}
			}
		};
		root.track("/feed/forecast/date/snowMetric",snowMetric);

		// The returned root is pushed once by the SaxMapper constructor and reused for every parse
		// on this instance.
		return root;
	};

}
