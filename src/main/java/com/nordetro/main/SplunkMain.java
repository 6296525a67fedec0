/*
 * Runs a console session that logs in to the search service, reads a start and end date-time, and
 * lets the user pick all jobs, jobs of chosen applications, or jobs of typed agents in that
 * window. Each of the three search methods builds a query through QueryFormattor, prints it, runs
 * it through SplunkSearchEngine.search with the same window, and turns the result stream into Job
 * objects. An empty result becomes NoJobFoundException; otherwise the list goes to
 * ReportGenerator. The service held by Utility is cleared in the finally block after the search
 * step.
 */
package com.nordetro.main;

import com.splunk.engine.SplunkSearchEngine;
import com.splunk.entity.ApplicationId;
import com.splunk.entity.Job;
import com.splunk.exception.NoJobFoundException;
import com.splunk.util.DateConvertor;
import com.splunk.util.QueryFormattor;
import com.splunk.util.ReportGenerator;
import com.splunk.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplunkMain {
	
	public static void main(String[] args) throws IOException {
		
		// One reader serves every prompt, so the order of readLine calls must match the order of
		// the prompts.
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		try {
			System.out.print("User name: ");
			String userName = input.readLine();
			System.out.print("Password: ");
			// Any login failure, including a read error, returns from main here, so clearService
			// below runs only after a successful login.
			Utility.login(userName, input.readLine());
		} catch (Exception e) {
			System.out.println("Login failed: " + e.getMessage());
			return;
		}
		try {
			System.out.print("Start date and time (MM-dd-yyyy-HH:mm): ");
			// Both entries must match MM-dd-yyyy-HH:mm; a mismatch becomes the ParseException
			// caught below.
			Date startDateTime = DateConvertor.stringToDateAndTimeConverter(input.readLine());
			System.out.print("End date and time (MM-dd-yyyy-HH:mm): ");
			Date endDateTime = DateConvertor.stringToDateAndTimeConverter(input.readLine());
			System.out.println("1. All jobs in the window");
			System.out.println("2. Jobs of applications");
			System.out.println("3. Jobs of agents");
			String choice = input.readLine().trim();
			List<Job> jobList;
			if(choice.equals("1")){
				jobList = jobListForTimeRange(startDateTime, endDateTime);
			}else if(choice.equals("2")){
				// Rebuilds the list from the bundle, numbering entries from 1.
				ApplicationId.loadAppIdList();
				for(ApplicationId appId : ApplicationId.getApplicationIdList())
					System.out.println(appId.getAppNo() + ". " + appId.getAppName());
				System.out.print("Application numbers, separated by commas: ");
				List<String> appIdList = new ArrayList<>();
				for(String appNo : input.readLine().split(","))
					appIdList.add(ApplicationId.getApplicationIdList().get(Integer.parseInt(appNo.trim()) - 1).getAppCode());
				jobList = jobListForApplication(startDateTime, endDateTime, appIdList);
			}else if(choice.equals("3")){
				System.out.print("Agents, separated by commas: ");
				jobList = jobListForAgent(startDateTime, endDateTime, input.readLine());
			}else
				throw new ParseException(null, 0);
			ReportGenerator.generateReport(jobList);
		} catch (ParseException e) {
			System.out.println("The input is not valid");
		} catch (NoJobFoundException e) {
			System.out.println(e);
		} finally {
			Utility.clearService();
		}
	}
	
	
	/**
	 * Returns the jobs in the window; a null or empty list becomes NoJobFoundException, so a
	 * caller that gets a list always gets a non-empty one.
	 */
	public static List<Job> jobListForTimeRange(Date startDateTime , Date endDateTime) throws NoJobFoundException{
		
		String query = QueryFormattor.jobListForTimeGivenQueryFormator(startDateTime, endDateTime);
		System.out.println(query);
		InputStream report = SplunkSearchEngine.search(query, startDateTime, endDateTime);
		List<Job> jobList = QueryFormattor.convertor(report);
		if( jobList != null && jobList.size() >=1)
			return jobList;
		else
			throw new NoJobFoundException();
	}

	/**
	 * Same flow as jobListForTimeRange, with the query also restricted to the given job-name
	 * codes.
	 */
	public static List<Job> jobListForApplication(Date startDateTime , Date endDateTime , List<String> appIdList) throws NoJobFoundException{
		
		List<Job> jobList = null;
		String query = QueryFormattor.jobListForTimeGivenQueryFormator(startDateTime, endDateTime, appIdList);
		System.out.println(query);
		InputStream inputStream = SplunkSearchEngine.search(query, startDateTime, endDateTime);
		jobList = QueryFormattor.convertor(inputStream);
		 
		if( jobList != null && jobList.size() >=1)
			return jobList;
		else
			throw new NoJobFoundException();
	}


	/**
	 * Splits the comma-separated agents, rejects an empty selection before any search runs, then
	 * builds the agent query, which trims each entry.
	 */
	public static List<Job> jobListForAgent(Date startDateTime , Date endDateTime, String userSelection) throws ParseException, NoJobFoundException{
		
		String[] selectionArray = userSelection.trim().split(",");
		verifyAgentArray(selectionArray);
		String query = QueryFormattor.jobListForTimeGivenAndAgentQueryFormator(startDateTime, endDateTime, selectionArray);
		System.out.println(query);
		System.out.println("Please wait...");
		InputStream inputStream = SplunkSearchEngine.search(query, startDateTime, endDateTime);
		List<Job> jobList = QueryFormattor.convertor(inputStream);
		
		if( jobList != null && jobList.size() >=1)
			return jobList;
		else
			throw new NoJobFoundException();
	}
	
	private static void verifyAgentArray(String[] userInput) throws ParseException{
		// A blank line splits to one empty string, and input of only commas splits to an empty
		// array; both cases are rejected as a ParseException.
		boolean valid = true;
		if(userInput.length < 1)
		{		
			valid= false;			
		}
		if(userInput.length == 1 && userInput[0].isEmpty())
			valid= false;
		
		if(!valid)
			throw new ParseException(null, 0);
	}
	
}
