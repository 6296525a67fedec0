/*
 * Builds search strings that select job records whose start or end date-time falls inside a
 * window, optionally narrowed to job names or agents, and parses an export stream into Job
 * objects. All three builders share the same window clause and end with the same table command.
 * That command lists the fields that convertor maps back onto Job setters, so a field added on one
 * side needs matching code on the other. Job codes and agents pass through quoteValue before
 * entering the query.
 */
package com.splunk.util;

import com.splunk.Event;
import com.splunk.MultiResultsReaderXml;
import com.splunk.SearchResults;
import com.splunk.entity.Job;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryFormattor {

	public static String jobListForTimeGivenQueryFormator(Date startDate , Date endDate){
		
		// Two inclusive range groups joined by OR, so a job qualifies when either its start or its
		// end lies in the window; each bound is a quoted MM/dd/yyyy HH:mm:ss string.
		String query =  "search index=kohls_prod_mainframe " +
						"(job_start_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate)	+	" " +
						"job_start_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate) + ")" +
						" OR (" +
						"job_end_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate) +" " +
						"job_end_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate)   + ")" +
						" | table job_name job_start_date job_start_time job_end_date job_end_time agent job_qual run_time_in_minutes";
		
		return query;		
	}
	
	public static String jobListForTimeGivenQueryFormator(Date startDate , Date endDate , List<String> jobCodes){
		
	
		StringBuffer query = new StringBuffer(		"search index=kohls_prod_mainframe " +
						"(job_start_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate)	+	" " +
						"job_start_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate) + ")" +
						" OR (" +
						"job_end_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate) +" " +
						"job_end_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate)   + ")");
					
		// Job Names should be searched
	
		for(int i=0 ; i< jobCodes.size() ; i++){
			// The single-element and last-element branches append the same text. Codes A, B, C
			// give job_name="A" OR, then job_name="B" OR, then job_name="C". An empty list adds
			// nothing, leaving only the window clause.
			if(jobCodes.size() == 1)
				query.append(" job_name=" + quoteValue(jobCodes.get(i)));
			else if(i<jobCodes.size()-1 )
				query.append(" job_name=" + quoteValue(jobCodes.get(i)) + " OR ");
			else
				query.append(" job_name=" + quoteValue(jobCodes.get(i)));
		}
		
		query.append(" | table job_name job_start_date job_start_time job_end_date job_end_time agent job_qual run_time_in_minutes");
		
		return query.toString();
	}
	
	public static String jobListForTimeGivenAndAgentQueryFormator(Date startDate , Date endDate , String[] userSelection){
		StringBuffer query = new StringBuffer(	"search index=kohls_prod_mainframe " +
				"(job_start_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate)	+	" " +
				"job_start_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate) + ")" +
				" OR (" +
				"job_end_datetime>="+DateConvertor.stringDateTimePatternForSPlunk(startDate) +" " +
				"job_end_datetime<="+DateConvertor.stringDateTimePatternForSPlunk(endDate)   + ")");
		
		
		
		// Joins agents the same way after trimming each one, so the input " X " alone gives
		// agent="X".
		for(int i=0 ; i< userSelection.length ; i++){
			if(userSelection.length == 1)
				query.append(" agent=" + quoteValue(userSelection[i].trim()));
			else if(i< userSelection.length-1 )
				query.append(" agent=" + quoteValue(userSelection[i].trim()) + " OR ");
			else
				query.append(" agent=" + quoteValue(userSelection[i].trim()));
		}
		query.append(" | table job_name job_start_date job_start_time job_end_date job_end_time agent job_qual run_time_in_minutes");
		
		return query.toString();
	}
	
	private static String quoteValue(String value){
		// Backslashes are escaped before quotes so that the backslash added for a quote is not
		// doubled again; a"b becomes "a\"b".
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
	
/**
 * Reads every result set from the stream and creates one Job per event, matching field names
 * case-insensitively; other fields are ignored, and dates that fail to parse become null.
 */
public static List<Job> convertor(InputStream inputStream) {
		
		List<Job> jobList = new ArrayList<>();

		MultiResultsReaderXml multiResultsReader = null;
		try {
			multiResultsReader = new MultiResultsReaderXml(inputStream);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		for (SearchResults searchResults : multiResultsReader) {
		    // Only final results become Jobs; interim preview sets in the export stream are
		    // skipped.
		    if( !searchResults.isPreview() ){
		        for (Event event : searchResults) {
		        	Job job	= new Job();
		            for (String key : event.keySet()) {
		            	if(key.equalsIgnoreCase("job_name")){
		            		job.setJob_name(event.get(key));
		            	}else if(key.equalsIgnoreCase("job_start_date")){
		            		job.setJob_start_date(DateConvertor.stringToDateConverter(event.get(key)));
		            	}else if(key.equalsIgnoreCase("job_start_time")){
		            		job.setJob_start_time(event.get(key));
		            	}else if(key.equalsIgnoreCase("job_end_date")){
		            		job.setJob_end_date(DateConvertor.stringToDateConverter(event.get(key)));
		            	}else if(key.equalsIgnoreCase("job_end_time")){
		            		job.setJob_end_time(event.get(key));
		            	}else if(key.equalsIgnoreCase("agent")){
		            		job.setAgent(event.get(key));
		            	}else if(key.equalsIgnoreCase("job_qual")){
		            		job.setJob_qual(event.get(key));
		            	}else if(key.equalsIgnoreCase("run_time_in_minutes")){
		            		job.setTimeDiffinMins(event.get(key));
		            	}
		            }
		            // A missing or blank agent or qualifier becomes NA, so the report never
		            // receives null for these two fields.
		            if(job.getAgent() == null || job.getAgent().isEmpty())
		            	job.setAgent("NA");
		            if(job.getJob_qual() == null || job.getJob_qual().isEmpty())
		            	job.setJob_qual("NA");
		             jobList.add(job);
		        }
		     }
		}
		try {
			// The reader is closed after all results are read; an IOException here is only
			// printed, and the list is still returned.
			multiResultsReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jobList;
	}
	
	
}
