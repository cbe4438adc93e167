/*
 * Plain JVM checks of DateUtil's day and hour differences and of its API date strings, which have
 * the form yyyyMMddHHmmss, as the literals show.
 */
package com.garsavan.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void dayAndHourDifferencesCountWholeUnits() {
		// From 01:00 on the 18th to 01:00 on the 27th is 9 days; the reverse order gives a
		// negative count.
		assertEquals(9, DateUtil.dateDiff("20261218010000", "20261227010000"));
		assertEquals(-1, DateUtil.dateDiff("20261218010000", "20261217010000"));
		// 36 hours are one day.
		assertEquals(1, DateUtil.dateDiff(DateUtil.getDatefromAPIString("20261218000000"),
				DateUtil.getDatefromAPIString("20261219120000")));
		// 10:59 to 11:01 is two minutes apart but counts as one hour.
		assertEquals(1, DateUtil.hoursDiff(DateUtil.getDatefromAPIString("20261218105900"),
				DateUtil.getDatefromAPIString("20261218110100")));
	}

	@Test
	public void daysBetweenCountsCalendarDaysAcrossAYearEndInEitherOrder() {
		Calendar late = new GregorianCalendar(2026, Calendar.DECEMBER, 30, 23, 0);
		Calendar early = new GregorianCalendar(2027, Calendar.JANUARY, 2, 1, 0);
		// Dec 30 23:00 to Jan 2 01:00 counts 3 calendar days whatever the hours, and the order of
		// the arguments does not change the result.
		assertEquals(3, DateUtil.getDaysBetween(late, early));
		assertEquals(3, DateUtil.getDaysBetween(early, late));
		// The span covers all of 2028, a leap year with 366 days, plus one more day.
		assertEquals(366 + 1, DateUtil.getDaysBetween(new GregorianCalendar(2027, Calendar.DECEMBER, 31),
				new GregorianCalendar(2029, Calendar.JANUARY, 1)));
	}

	@Test
	public void apiStringsFixTheTimeAtOneInTheMorning() {
		// Converting replaces the time of day 17:45:00 with 01:00:00.
		assertEquals("20261218010000", DateUtil.getAPIDateString(DateUtil.getDatefromAPIString("20261218174500")));
		assertEquals("20261220010000", DateUtil.getAPIDateString(DateUtil.addDays(
				DateUtil.getDatefromAPIString("20261218174500"), 2)));
	}
}
