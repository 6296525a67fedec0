package com.nordetro.main;

import com.splunk.engine.SplunkSearchEngine;
import com.splunk.entity.Job;
import com.splunk.exception.NoJobFoundException;
import com.splunk.util.QueryFormattor;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class SplunkMain {
	
	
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
