/*
 * Serializable holder for one job record from a search: the name, the start and end dates as Date,
 * the start and end times as text, the agent, the qualifier, and the run time in minutes.
 * QueryFormattor.convertor fills it from result fields and sets agent and qualifier to NA when
 * they are blank.
 */
package com.splunk.entity;

import java.io.Serializable;
import java.util.Date;

public class Job implements Serializable {

	private String job_name;
	/**
	 * Parsed from yyyy-MM-dd text, and null when that text does not parse.
	 */
	private Date job_start_date;
	/**
	 * Kept as the raw result text, not parsed.
	 */
	private String job_start_time;
	private Date job_end_date;
	private String job_end_time;
	/**
	 * Set to NA by convertor when the result has no value.
	 */
	private String agent;
	/**
	 * Filled as text from the run_time_in_minutes field.
	 */
	private String timeDiffinMins;
	private String job_qual; 
	private String outage_sugg;
	
	
	public String getOutage_sugg() {
		return outage_sugg;
	}
	public void setOutage_sugg(String outage_sugg) {
		this.outage_sugg = outage_sugg;
	}
	public String getJob_qual() {
		return job_qual;
	}
	public void setJob_qual(String job_qual) {
		this.job_qual = job_qual;
	}
	public String getTimeDiffinMins() {
		return timeDiffinMins;
	}
	public void setTimeDiffinMins(String timeDiffinMins) {
		this.timeDiffinMins = timeDiffinMins;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	public String getJob_name() {
		return job_name;
	}
	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}
	public Date getJob_start_date() {
		return job_start_date;
	}
	public void setJob_start_date(Date job_start_date) {
		this.job_start_date = job_start_date;
	}
	public String getJob_start_time() {
		return job_start_time;
	}
	public void setJob_start_time(String job_start_time) {
		this.job_start_time = job_start_time;
	}
	public Date getJob_end_date() {
		return job_end_date;
	}
	public void setJob_end_date(Date job_end_date) {
		this.job_end_date = job_end_date;
	}
	public String getJob_end_time() {
		return job_end_time;
	}
	public void setJob_end_time(String job_end_time) {
		this.job_end_time = job_end_time;
	}
	
	
}
