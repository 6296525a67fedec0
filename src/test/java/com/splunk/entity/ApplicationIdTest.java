/*
 * Reads ApplicationId.properties itself and expects loadAppIdList to give one entry per property,
 * numbered from 1 in list order, each carrying the code the file maps its name to.
 */
package com.splunk.entity;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class ApplicationIdTest {

	@Test
	public void numbersEachApplicationFromOneWithItsCode() throws Exception {
		Properties file = new Properties();
		file.load(getClass().getResourceAsStream("/ApplicationId.properties"));
		ApplicationId.loadAppIdList();
		assertEquals(file.size(), ApplicationId.getApplicationIdList().size());
		int expectedNo = 1;
		for (ApplicationId app : ApplicationId.getApplicationIdList()) {
			assertEquals(expectedNo++, app.getAppNo());
			assertEquals(file.getProperty(app.getAppName()), app.getAppCode());
		}
	}
}
