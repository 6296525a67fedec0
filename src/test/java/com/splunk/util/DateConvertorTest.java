/*
 * Checks DateConvertor's minute differences, its 12-hour to 24-hour conversion, and its parsing of
 * month-day-year-hour:minute text, which must reject other forms.
 */
package com.splunk.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateConvertorTest {

	/**
	 * Builds expected values in year-first form, apart from the format under test.
	 */
	private static Date at(String text) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
	}

	@Test
	public void countsToBaselineEndOnPerformanceEndDate() throws Exception {
		// Only the clock time of the second argument counts, taken on the end date's day, so 02:00
		// to 03:30 gives 90 minutes.
		assertEquals(90, DateConvertor.timeDifferenceInMins(at("2013-05-01 02:00"), at("2000-01-01 03:30"), at("2013-05-01 23:59")));
	}

	@Test
	public void rollsToNextDayWhenEndFallsBeforeStart() throws Exception {
		// 01:30 comes before 22:00, so the end moves to the next day: 2 hours to midnight plus 1.5
		// after gives 210.
		assertEquals(210, DateConvertor.timeDifferenceInMins(at("2013-05-01 22:00"), at("2000-01-01 01:30"), at("2013-05-01 10:00")));
	}

	@Test
	public void turnsAfternoonAndMidnightMarkersInto24Hours() {
		assertEquals("15:15:00", DateConvertor.datetoTimeConverter(DateConvertor.amPMto24HoursConverter("03:15:00 PM")));
		assertEquals("00:05:00", DateConvertor.datetoTimeConverter(DateConvertor.amPMto24HoursConverter("12:05:00 AM")));
	}

	@Test
	public void readsMonthDayYearHourMinute() throws Exception {
		assertEquals(at("2013-05-01 03:15"), DateConvertor.stringToDateAndTimeConverter("05-01-2013-03:15"));
	}

	@Test(expected = ParseException.class)
	public void rejectsTextInAnotherForm() throws Exception {
		DateConvertor.stringToDateAndTimeConverter("2013-05-01 03:15");
	}
}
