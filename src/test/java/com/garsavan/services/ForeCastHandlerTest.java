package com.garsavan.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paging through the daily feed: Boston's ten forecast days run from today up to day 10. */
@RunWith(RobolectricTestRunner.class)
public class ForeCastHandlerTest {
	private ForeCastHandler handler;

	private static String day(int fromToday) {
		return DateUtil.getAPIDateString(DateUtil.addDays(new Date(), fromToday));
	}

	@Before
	public void atBoston() {
		AppPreference app = (AppPreference) RuntimeEnvironment.getApplication();
		app.setSession("0", day(0), "", "ST1057", "Boston, MA", day(10), "10", "20", "", "", "");
		handler = new ForeCastHandler(app, app);
	}

	@Test
	public void todayHasNoPreviousDayAndTheLastDayNoNext() {
		assertEquals(day(0), handler.getDailyForeCast(0).date);
		assertFalse(handler.showPrev);
		assertTrue(handler.showNext);

		AppPreference.appSession.sessionDate = day(8);
		assertEquals(day(9), handler.getDailyForeCast(1).date);
		assertTrue(handler.showPrev);
		assertTrue(handler.showNext);
		assertEquals(null, handler.getDailyForeCast(1));
		assertFalse(handler.showNext);
		// Asked for by its date, the day the feed does not hold is not found either.
		assertEquals(null, handler.getDailyForeCast(day(10), 0));
	}

	@Test
	public void tenDayPagesAreCappedAtTenAndNeverStartBeforeToday() {
		AppPreference.appSession.sessionDate = day(7);
		handler.getTenDayForeCast(0);
		// Three days lie between day 7 and the last day, so three are asked for.
		assertEquals(3, handler.getForecasts().size());

		AppPreference.appSession.sessionDate = day(-5);
		handler.getTenDayForeCast(0);
		assertEquals(10, handler.getForecasts().size());

		AppPreference.appSession.sessionDate = day(6);
		handler.getTenDayForeCast(-10);
		assertEquals(day(0), AppPreference.appSession.sessionDate);
		assertEquals(DateUtil.getDisplayDateString(new Date()), AppPreference.appSession.dateFormatted);
		assertFalse(handler.showPrev);
		assertTrue(handler.showNext);
		assertEquals(day(0), handler.getForecasts().get(0).date);
	}
}
