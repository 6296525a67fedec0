/*
 * Keeps one shared Splunk Service session in a static field. login must run first; before that,
 * getService returns null and clearService throws a NullPointerException.
 */
package com.splunk.util;

import com.splunk.Service;
import com.splunk.ServiceArgs;

public class Utility {

	private static Service service;

	public static void login(String userName,String password) throws Exception{
		ServiceArgs loginArgs = new ServiceArgs();
		loginArgs.setUsername(userName);
		loginArgs.setPassword(password);
		// The host comes from the splunk.host system property, with a default fallback.
		loginArgs.setHost(System.getProperty("splunk.host", "10.1.40.94"));
		loginArgs.setPort(8089);
		service = Service.connect(loginArgs);
	}

	public static Service getService() {
		return service;
	}
	
	public static void clearService(){
		service.logout();
	}

	public static void main(String[] args) throws Exception {
		login("report_user","PASSWORD_PLACEHOLDER");
	}

}
