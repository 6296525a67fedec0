/*
 * Holds an application's menu number, display name and code. loadAppIdList builds a shared static
 * list of them from the ApplicationId resource bundle, using each key as the name and its value as
 * the code. loadAppIdList must run before getApplicationIdList returns anything but null.
 */
package com.splunk.entity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

public class ApplicationId {

	/**
	 * Loaded when the class initialises; a missing bundle makes getBundle throw
	 * MissingResourceException.
	 */
	private static ResourceBundle applicationId = ResourceBundle.getBundle("ApplicationId");
	private int appNo;
	private String appName;
	private String appCode;
	public static List<ApplicationId> applicationIdList;
	
	public int getAppNo() {
		return appNo;
	}
	public void setAppNo(int appNo) {
		this.appNo = appNo;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public static List<ApplicationId> getApplicationIdList() {
		return applicationIdList;
	}
	public static void setApplicationIdList(List<ApplicationId> applicationIdList) {
		ApplicationId.applicationIdList = applicationIdList;
	}
	
	public static void loadAppIdList(){
		// Numbers follow the bundle's key enumeration, whose order ResourceBundle does not
		// specify, so menu numbers may not follow the file's order.
		Enumeration<String> appNames = applicationId.getKeys();
		// Each call replaces the shared list, so numbering restarts at 1.
		applicationIdList = new ArrayList<>();
		String currentKey;
		ApplicationId appid;
		int counter = 1;
		while(appNames.hasMoreElements()){
			currentKey = appNames.nextElement();
			appid = new ApplicationId();
			appid.setAppNo(counter++);
			appid.setAppName(currentKey);
			appid.setAppCode(applicationId.getString(currentKey));
			applicationIdList.add(appid);
		}
	}
	
	
}
