package com.nordetro.main;

import static org.junit.Assert.assertEquals;

import com.splunk.entity.Job;
import com.splunk.exception.NoJobFoundException;
import com.splunk.util.DateConvertor;
import com.splunk.util.SplunkdServer;
import com.splunk.util.Utility;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class SplunkMainTest {

	@ClassRule
	public static SplunkdServer splunkd = new SplunkdServer();

	private static Date from;
	private static Date to;

	@BeforeClass
	public static void login() throws Exception {
		Utility.login("report_user", "PASSWORD_PLACEHOLDER");
		from = DateConvertor.stringToDateAndTimeConverter("05-01-2013-00:00");
		to = DateConvertor.stringToDateAndTimeConverter("05-03-2013-23:59");
	}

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
		assertEquals(new TreeSet<>(Arrays.asList("FIND040", "FIND080", "INVD100", "ORDD030", "ORDD070", "ORDD110", "PAYD010")),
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
}
