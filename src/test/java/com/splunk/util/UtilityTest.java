package com.splunk.util;

import static org.junit.Assert.assertNotNull;

import com.splunk.HttpException;

import org.junit.ClassRule;
import org.junit.Test;

public class UtilityTest {

	@ClassRule
	public static SplunkdServer splunkd = new SplunkdServer();

	@Test
	public void loginWithKnownUserSetsTheService() throws Exception {
		Utility.login("report_user", "PASSWORD_PLACEHOLDER");
		assertNotNull(Utility.getService());
		// Clears the service so later tests do not reuse this login.
		Utility.clearService();
	}

	@Test(expected = HttpException.class)
	public void loginWithWrongPasswordThrows() throws Exception {
		// A wrong password gets a 401, which the SDK raises as HttpException.
		Utility.login("report_user", "wrong");
	}
}
