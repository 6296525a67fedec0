package com.nordetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.splunk.entity.Job;
import com.splunk.exception.NoJobFoundException;
import com.splunk.util.DateConvertor;
import com.splunk.util.Reports;
import com.splunk.util.SplunkdServer;
import com.splunk.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class SplunkMainTest {

	@ClassRule
	public static SplunkdServer splunkd = new SplunkdServer();

	/**
	 * Expected names for agents MFAGT01 and MFAGT03, shared by the direct call and the run of main
	 * so both must agree.
	 */
	private static final Set<String> JOBS_OF_MFAGT01_AND_MFAGT03 = new TreeSet<>(
			Arrays.asList("FIND040", "FIND080", "INVD100", "ORDD030", "ORDD070", "ORDD110", "PAYD010"));

	private static Date from;
	private static Date to;

	@BeforeClass
	public static void window() throws Exception {
		from = DateConvertor.stringToDateAndTimeConverter("05-01-2013-00:00");
		to = DateConvertor.stringToDateAndTimeConverter("05-03-2013-23:59");
	}

	@Before
	public void login() throws Exception {
		Utility.login("report_user", "PASSWORD_PLACEHOLDER");
	}

	/**
	 * Swaps in the typed text as standard input for one run of main and restores the old stream
	 * even when main throws, so later tests do not read a spent buffer.
	 */
	private static String runMain(String typed) throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(typed.getBytes()));
		try {
			return Reports.printed(() -> SplunkMain.main(new String[0]));
		} finally {
			System.setIn(in);
		}
	}

	/**
	 * A TreeSet ignores order and repeats, so two rows for one job count once.
	 */
	private static Set<String> names(List<Job> jobs) {
		Set<String> names = new TreeSet<>();
		for (Job job : jobs)
			names.add(job.getJob_name());
		return names;
	}

	@Test
	public void timeRangeFindsJobsStartingOrEndingInTheWindow() throws Exception {
		List<Job> jobs = SplunkMain.jobListForTimeRange(DateConvertor.stringToDateAndTimeConverter("05-01-2013-06:00"),
				DateConvertor.stringToDateAndTimeConverter("05-02-2013-02:00"));
		// A window from 06:00 to 02:00 the next day is expected to give exactly these four, with
		// INVD060 having no agent, shown as NA.
		assertEquals(new TreeSet<>(Arrays.asList("FIND040", "INVD020", "INVD060", "PAYD050")), names(jobs));
		for (Job job : jobs)
			if (job.getJob_name().equals("INVD060"))
				assertEquals("NA", job.getAgent());
	}

	@Test
	public void applicationFindsOnlyTheJobsOfTheChosenCodes() throws Exception {
		assertEquals(new TreeSet<>(Arrays.asList("ORDD030", "ORDD070", "ORDD110", "PAYD010", "PAYD050", "PAYD090")),
				names(SplunkMain.jobListForApplication(from, to, Arrays.asList("PAY*", "ORD*"))));
	}

	@Test
	public void agentFindsOnlyTheJobsOfTheChosenAgents() throws Exception {
		assertEquals(JOBS_OF_MFAGT01_AND_MFAGT03,
				names(SplunkMain.jobListForAgent(from, to, "MFAGT01, MFAGT03")));
	}

	@Test(expected = ParseException.class)
	public void blankAgentSelectionThrows() throws Exception {
		SplunkMain.jobListForAgent(from, to, " ");
	}

	@Test(expected = NoJobFoundException.class)
	public void agentWithNoJobsThrows() throws Exception {
		SplunkMain.jobListForAgent(from, to, "MFAGT09");
	}

	@Test
	public void mainWritesTheReportOfTheChosenAgents() throws Exception {
		// Typed lines in order are user, password, start, end and choice 3, then the agent list
		// with no space after the comma.
		List<List<String>> rows = Reports.read(runMain("report_user\nPASSWORD_PLACEHOLDER\n05-01-2013-00:00\n05-03-2013-23:59\n3\nMFAGT01,MFAGT03\n"));
		Set<String> names = new TreeSet<>();
		// Rows 0 and 1 hold the title and the headers, and column 5 is the agent.
		for (List<String> row : rows.subList(2, rows.size())) {
			names.add(row.get(0));
			assertTrue(row.get(5), row.get(5).equals("MFAGT01") || row.get(5).equals("MFAGT03"));
		}
		assertEquals(JOBS_OF_MFAGT01_AND_MFAGT03, names);
	}

	@Test
	public void mainRejectsAStartDateInAnotherForm() throws Exception {
		String printed = runMain("report_user\nPASSWORD_PLACEHOLDER\n2013-05-01 00:00\n05-03-2013-23:59\n1\n");
		assertTrue(printed.contains("The input is not valid"));
		// No created-at line is printed, so read finds no report and gives null.
		assertNull(Reports.read(printed));
	}
}
