/*
 * Runs DBAdapter against Robolectric's application database, covering the seeded settings row and
 * the capped histories of locations, session dates and alert locations. JUnit builds a new
 * instance per test, so each test gets its own adapter.
 */
package com.garsavan.wt360weather.database;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.Wt360Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
	private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

	@Test
	public void settingsRowIsSeededFromTheStringResources() {
		Wt360Settings settings = db.getSettings();
		assertEquals("ST3514", settings.locationID);
		assertEquals("New York, NY", settings.locationName);
		assertEquals("Y", settings.useCurrent);
		assertEquals("british", settings.units);
		assertEquals("N", settings.severePush);
		assertEquals(99, settings.BackGround);
		// No Google ID is stored until one is set.
		assertEquals("", db.getgoogleID());
	}

	@Test
	public void historiesKeepSixRowsNewestFirstWithoutRepeats() {
		// A session row is saved before the session-date history is updated.
		db.saveSession("0", "20261218010000", "Fri, 18 Dec, 2026", "ST1", "One", "", "10", "", "", "", "");
		for (int i = 1; i <= 8; i++) {
			db.updateLocation("ST" + i, "Place " + i, true);
			db.updateSessionDate("2026121" + i + "010000", "Day " + i, true);
		}
		db.updateLocation("ST8", "Place 8", true);
		List<KeyValuePair> locations = db.getLastUsedLocations();
		// Eight, then eight again: six rows remain and the repeat folds into one.
		assertEquals(5, locations.size());
		assertEquals("ST8", locations.get(0).key);
		assertEquals("ST4", locations.get(4).key);

		List<KeyValuePair> dates = db.getLastUsedDates();
		assertEquals(6, dates.size());
		// The newest date is Day 8's: "2026121" + "8" + "010000".
		assertEquals("20261218010000", dates.get(0).key);
		assertEquals("Day 8", dates.get(0).value);

		for (int i = 1; i <= 7; i++) {
			db.UpdateLastAlertLocations("AL" + i, "Alert " + i);
		}
		// Seven alert locations leave six. The settings row then follows the latest one, AL7.
		assertEquals(6, db.getLastAlertLocations().size());
		assertEquals("AL7", db.getSettings().locationID);
	}
}
