package com.splunk.engine;

import static org.junit.Assert.assertEquals;

import com.splunk.util.Reports;
import com.splunk.util.SplunkdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

public class LoggingTestTest {

	@ClassRule
	public static SplunkdServer splunkd = new SplunkdServer();

	@Test
	public void printsTheEventsOfTheSampleSearch() throws Exception {
		List<String> names = new ArrayList<>();
		// The \R pattern splits on any line break, and trimming lets indented lines match.
		for (String line : Reports.printed(() -> LoggingTest.main(new String[0])).split("\\R"))
			if (line.trim().startsWith("job_name:"))
				names.add(line.trim().substring("job_name:".length()).trim());
		assertEquals(List.of("PAYD010", "INVD020"), names);
	}
}
