/*
 * Each test passes an inline XML string through a parser's fromXML via a StringReader and casts
 * the returned Object to what that parser yields: a list of ForecastInfo, HourlyForecastInfo,
 * LocationInfo or AlertInfo, a MaximumDateObject, or a MapList. The assertions pin the string
 * rules: the sentinel -999.99 and absent elements become "", date strings are rewritten to fixed
 * shapes, and a malformed map date makes the whole result null.
 */
package com.garsavan.wt360weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garsavan.wt360weather.xmlobjects.AlertInfo;
import com.garsavan.wt360weather.xmlobjects.AlertParser;
import com.garsavan.wt360weather.xmlobjects.ForeCastParser;
import com.garsavan.wt360weather.xmlobjects.ForecastInfo;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;
import com.garsavan.wt360weather.xmlobjects.HourlyParser;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.MapInfo;
import com.garsavan.wt360weather.xmlobjects.MapViewParser;
import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed parsers on small documents: the value rules the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

	/**
	 * fromXML returns Object, so the cast to a typed list is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void dailyFeedKeepsValuesAndEmptiesMissingAndZeroFields() {
		List<ForecastInfo> days = (List<ForecastInfo>) new ForeCastParser().fromXML(new StringReader(
				"<feed><forecast><date><dateString>20261218130000</dateString><hiTempF>41</hiTempF>"
				+ "<loTempF>-999.99</loTempF><UV>0</UV><precipMetric>0</precipMetric>"
				+ "<snowBritish>1.2</snowBritish><rh>0</rh></date>"
				+ "<date><dateString>-999.99</dateString></date></forecast></feed>"));
		// Both date elements give an entry, including the one whose dateString is the sentinel.
		assertEquals(2, days.size());
		ForecastInfo day = days.get(0);
		// The time 13:00:00 is replaced by 01:00:00.
		assertEquals("20261218010000", day.date);
		assertEquals("Fri 18 Dec 2026", day.displayDate);
		assertEquals("41", day.hiTempF);
		// The sentinel -999.99 becomes "".
		assertEquals("", day.loTempF);
		// "0" means empty for UV, precipitation, gusts, snow and moonlight, not for humidity.
		assertEquals("", day.UV);
		assertEquals("", day.precipMetric);
		assertEquals("1.2", day.snowBritish);
		assertEquals("0", day.rh);
		// A sentinel dateString leaves date empty instead of dropping the day.
		assertEquals("", days.get(1).date);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void hourlyFeedFormatsTheHourAsTimeWeekdayDate() {
		List<HourlyForecastInfo> hours = (List<HourlyForecastInfo>) new HourlyParser(null).fromXML(new StringReader(
				"<feed><hour><date><dateString>2026121815000000</dateString><tempF>38</tempF>"
				+ "<tempC>-999.99</tempC></date></hour></feed>"));
		HourlyForecastInfo hour = hours.get(0);
		// The 16-digit "2026121815000000" is cut to its first 12 digits, "202612181500".
		assertEquals("202612181500", hour.date);
		// The hour comes first and is followed by a comma; the hourly list shows the part before
		// that comma.
		assertEquals("3 PM, Fri, 18 Dec", hour.formattedDate);
		assertEquals("Fri 18 Dec 2026 3 PM", hour.displayTime);
		assertEquals("38", hour.tempF);
		assertEquals("", hour.tempC);
	}

	@Test
	public void metaFeedRewritesTheLastCharacterOfTheLastDaysAndKeepsTheCounts() {
		MaximumDateInfo.MaximumDateObject meta = (MaximumDateInfo.MaximumDateObject) new MaximumDateInfo().fromXML(
				new StringReader("<feed><meta><lastDailyForecast>2026122701000</lastDailyForecast>"
						+ "<dailyForecastDays>10</dailyForecastDays><lastHourlyForecast>2026121912001</lastHourlyForecast>"
						+ "<hourlyForecastDays>10</hourlyForecastDays></meta></feed>"));
		// The 13-character value "2026122701000" has its last character replaced by "00", giving
		// 14 digits; "2026121912001" becomes "20261219120000" the same way.
		assertEquals("20261227010000", meta.lastDailyForecast);
		assertEquals("10", meta.dailyForecastDays);
		assertEquals("20261219120000", meta.lastHourlyForecast);
		assertEquals("10", meta.hourlyForecastDays);
		// An element missing from the feed is read as "".
		assertEquals("", meta.dailyForecastPeriods);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void locationAlertAndGlobeFeeds() {
		List<LocationInfo> locations = (List<LocationInfo>) new LocationParser().fromXML(new StringReader(
				"<feed><location><locationID>ST1</locationID><locationName>Albany, NY</locationName></location>"
				+ "<location><locationID>ST2</locationID></location></feed>"));
		assertEquals(2, locations.size());
		assertEquals("Albany, NY", locations.get(0).LocationName);
		// A location without locationName still appears in the list, with an empty name.
		assertEquals("", locations.get(1).LocationName);

		List<AlertInfo> alerts = (List<AlertInfo>) new AlertParser().fromXML(new StringReader(
				"<feed><severeAlert><alertType>Flood Watch</alertType><alertText>Rivers rise.</alertText></severeAlert></feed>"));
		assertEquals("Flood Watch", alerts.get(0).alertType);
		assertEquals("Rivers rise.", alerts.get(0).alertText);

		List<MapInfo> maps = ((MapViewParser.MapList) new MapViewParser().fromXML(new StringReader(
				"<feed><forecast><date>20261218153012</date><url>http://h/f.png</url></forecast></feed>"))).maps;
		// The seconds "12" are replaced by "00".
		assertEquals("20261218153000", maps.get(0).date);
		assertEquals("http://h/f.png", maps.get(0).URL);

		// A short date breaks the whole document; the parser reads the next one afresh.
		MapViewParser globe = new MapViewParser();
		assertNull(globe.fromXML(new StringReader(
				"<feed><forecast><date>2026</date></forecast></feed>")));
		maps = ((MapViewParser.MapList) globe.fromXML(new StringReader(
				"<feed><forecast><date>20261218160000</date><url>http://h/g.png</url></forecast></feed>"))).maps;
		// One entry shows nothing from the failed document carried over.
		assertEquals(1, maps.size());
		assertEquals("http://h/g.png", maps.get(0).URL);
	}
}
