/*
 * Drives ReportGenerator.generateReport with hand-built jobs and reads the written workbook back
 * through the path it prints. One test checks the sheet layout, and the other blocks the output
 * path and expects no report to be announced.
 */
package com.splunk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.splunk.entity.Job;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ReportGeneratorTest {

	/**
	 * Start and end share one date, so each row's two date cells match.
	 */
	private static Job job(String name, String date, String start, String end, String agent) {
		Job job = new Job();
		job.setJob_name(name);
		job.setJob_start_date(DateConvertor.stringToDateConverter(date));
		job.setJob_start_time(start);
		job.setJob_end_date(DateConvertor.stringToDateConverter(date));
		job.setJob_end_time(end);
		job.setAgent(agent);
		return job;
	}

	@Test
	public void writesTitleHeadersAndOneRowPerJob() throws Exception {
		List<Job> jobs = Arrays.asList(job("PAYD010", "2013-05-01", "03:05:00", "03:40:00", "AGENT01"),
				job("INVW200", "2013-05-02", "22:10:00", "23:55:00", "NA"));
		List<List<String>> rows = Reports.read(Reports.printed(() -> ReportGenerator.generateReport(jobs)));
		assertEquals("Job List", rows.get(0).get(0));
		assertEquals(Arrays.asList("Job Name", "Job Start Date", "Job Start Time", "Job End Date", "Job End Time", "Agent"), rows.get(1));
		// Dates given year-first come back as month-day-year text.
		assertEquals(Arrays.asList("PAYD010", "05-01-2013", "03:05:00", "05-01-2013", "03:40:00", "AGENT01"), rows.get(2));
		assertEquals(Arrays.asList("INVW200", "05-02-2013", "22:10:00", "05-02-2013", "23:55:00", "NA"), rows.get(3));
		assertEquals(4, rows.size());
	}

	@Test
	public void claimsNoReportWhenTheFileCannotBeWritten() throws Exception {
		File[] blocked = new File[2];
		// Directories take the file names built from this minute and the next, so the file cannot
		// be written even if the clock turns a minute before the report is named.
		for (int minute = 0; minute < 2; minute++) {
			Date at = new Date(System.currentTimeMillis() + minute * 60000L);
			blocked[minute] = new File("G:\\share\\is\\a144\\a148\\Splunk Report\\JobList_" + DateConvertor.stringDatePatternForFileName(at) + ".xls");
			blocked[minute].mkdir();
		}
		try {
			assertNull(Reports.read(Reports.printed(() -> ReportGenerator.generateReport(Arrays.asList(job("PAYD010", "2013-05-01", "03:05:00", "03:40:00", "AGENT01"))))));
		} finally {
			// Removes the blocking directories even when the assertion fails.
			for (File dir : blocked)
				dir.delete();
		}
	}
}
