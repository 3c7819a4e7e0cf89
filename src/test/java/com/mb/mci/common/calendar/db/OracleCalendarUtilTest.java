/*
 * Runs the calendar utility against an in-memory H2 database built from the shipped schema. A year
 * is loaded first, with or without a holiday names file. The lookups then see only the days that
 * were stored, so a step into an unloaded year yields null or false.
 */
package com.mb.mci.common.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.db.oracle.H2Db;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class OracleCalendarUtilTest {
	@Rule
	public H2Db db = new H2Db();

	@Test
	public void yearAndBusinessDays() throws Exception {
		OracleCalendarUtil util = new OracleCalendarUtil(db.getDataSource());
		// 365 days, minus 104 weekend days, minus one named holiday, leaves the 260 business days
		// counted below.
		assertTrue(util.insertYear(2026, "mci-calendar-test.properties"));
		// weekends (104 days) and the named holiday are not business days
		assertEquals(Arrays.asList("365|1|260"), db.rows("select count(*), count(DAY_NAME),"
				+ " count(case when BUSINESS_DAY = 'Y' then 1 end) from IDG_CALENDAR"));
		assertEquals(Arrays.asList("20260101|THU|0|New Year"), db.rows("select DATE_VALUE, DAY_OF_WEEK_CD,"
				+ " WEEK_OF_MONTH, DAY_NAME from IDG_CALENDAR where DAY_NAME is not null"));
		assertEquals(Arrays.asList("THU", "FRI", "SAT", "SUN", "MON", "TUE", "WED"),
				db.rows("select DAY_OF_WEEK_CD from IDG_CALENDAR where DATE_VALUE <= '20260107' order by DATE_VALUE"));

		assertTrue(util.isBusinessDay("20260102"));
		assertFalse(util.isBusinessDay("20260103"));
		// 2027 was never inserted, so no row exists and the day is not a business day.
		assertFalse(util.isBusinessDay("20270101"));
		// From Friday 20260102, one business day forward skips the weekend and lands on Monday
		// 20260105; two land on Tuesday 20260106.
		assertEquals("20260105", util.nextBusinessDay("20260102", 1));
		assertEquals("20260106", util.nextBusinessDay("20260102", 2));
		assertEquals("20260102", util.previousBusinessDay("20260105", 1));
		// Back from Wednesday 20260107: one step gives 20260106, two give 20260105.
		assertEquals("20260105", util.previousBusinessDay("20260107", 2));
		// Back from Monday 20260105, one step reaches 20260102; the next candidate is the 20260101
		// holiday, and nothing before it is stored, so the result is null.
		assertNull(util.previousBusinessDay("20260105", 2));
		// A Saturday rolls forward to the following Monday; a business day is returned unchanged.
		assertEquals("20260105", util.useBusinessDay("20260103"));
		assertEquals("20260102", util.useBusinessDay("20260102"));
		// The next business day after 20261231 would fall in 2027, which is not stored.
		assertNull(util.nextBusinessDay("20261231", 1));
	}

	@Test
	public void failedOrNamelessYears() throws Exception {
		OracleCalendarUtil util = new OracleCalendarUtil(db.getDataSource());
		assertTrue(util.insertYear(2026));
		// a second insert of the year fails and leaves the first intact
		assertFalse(util.insertYear(2026, "mci-calendar-test.properties"));
		// a missing names file still stores the year
		assertTrue(util.insertYear(2027, "no-such.properties"));
		// Two stored years give 730 rows; neither insert had a readable names file, so no day has
		// a name.
		assertEquals(Arrays.asList("730|0"), db.rows("select count(*), count(DAY_NAME) from IDG_CALENDAR"));
	}
}
