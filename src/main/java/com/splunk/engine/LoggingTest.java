/*
 * Runs one fixed export search over the last two days and prints every field of every returned
 * event, numbering the events from 0. It logs in by passing its arguments to Utility.main and then
 * reuses the service that Utility holds.
 */
package com.splunk.engine;

import com.splunk.Event;
import com.splunk.JobExportArgs;
import com.splunk.MultiResultsReaderXml;
import com.splunk.SearchResults;
import com.splunk.Service;
import com.splunk.util.Utility;

import java.io.IOException;
import java.io.InputStream;

public class LoggingTest {


	public static void main(String[] args) throws Exception {
		
	Utility.main(args);
	Service service= Utility.getService();
	
	
	String searchQuery_normal = "search index=kohls_prod_mainframe job_start_time=03:* job_end_time=03:* OR job_end_time=06:* job_start_date=2013-05-01 job_end_date=2013-05-01 | table " +
			"job_name job_start_date job_start_time job_end_date job_end_time";
	JobExportArgs exportArgs = new JobExportArgs();
	
	// The -2d to now window limits the search together with the date and time filters written into
	// the query text.
	exportArgs.setEarliestTime("-2d");
	exportArgs.setLatestTime("now");
	exportArgs.setSearchMode(JobExportArgs.SearchMode.NORMAL);
	InputStream exportSearch = service.export(searchQuery_normal, exportArgs);

	MultiResultsReaderXml multiResultsReader = null;
	try {
		multiResultsReader = new MultiResultsReaderXml(exportSearch);
	} catch (IOException e) {
		e.printStackTrace();
	}
	int counter=0;
	// Preview and final result sets are both printed here, unlike QueryFormattor.convertor, which
	// skips previews.
	for (SearchResults searchResults : multiResultsReader) {
		for (Event event : searchResults) {
			// counter++ prints the current number and then increments it.
			System.out.println("***** Event "+counter+++ " *****" );
			for (String key : event.keySet()) {
				System.out.println("   " + key + ":  " + event.get(key));
			}
		}
	}

	try {
		multiResultsReader.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
   }
}
