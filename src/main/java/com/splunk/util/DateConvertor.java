/*
 * Converts between Date and the text patterns used by the console prompts, search results, query
 * filters, file names and reports, and computes minute differences between times. Every method
 * creates a new SimpleDateFormat on each call, in the default time zone. The parsers print the
 * stack trace and return null on bad input. The exception is stringToDateAndTimeConverter, which
 * throws a ParseException so that the console can reject the entry.
 */
package com.splunk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateConvertor {

	public static String datePatternConverter(Date date){
		// Same pattern that convertor uses to parse the job_start_date and job_end_date fields.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		return inputFormat.format(date); 		
	}
	
	public static String datePatternConverterForExcel(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
		return inputFormat.format(date); 		
	}
	
	public static String timeFormatConverter(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
		return inputFormat.format(date);
	}
	
	public static Date stringToDateConverter(String yyyyMMdd){
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = inputFormat.parse(yyyyMMdd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;		
	}
	
	public static Date stringToTimeConverter(String HHmmss){
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
		Date date = null;
		try {
			date = inputFormat.parse(HHmmss);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;		
	}
	
	public static Date amPMto24HoursConverter(String amPMDate){
		// Removes all whitespace first, so "03:05:07 PM" and "03:05:07PM" both parse to 15:05:07
		// on the format's default day.
		SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm:ssa", Locale.ENGLISH);
		Date date = null;
		try {
			date = parseFormat.parse(amPMDate.replaceAll("\\s", ""));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	public static Date stringToDateTimeConverter(String yyyyMMddHHmmss){
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = inputFormat.parse(yyyyMMddHHmmss);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;		
	}
	
	public static String datetoDateTimeConverter(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return inputFormat.format(date);
		
	}
	
	public static String datetoTimeConverter(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
		return inputFormat.format(date);
		
	}
	
	public static Date stringToDateAndTimeConverter(String MMddyyyyHHmm) throws ParseException{
		// Lenient parsing accepts out-of-range fields; for example, month 13 rolls into January of
		// the next year.
		SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy-HH:mm");
		Date date = null;
		try {
			date = inputFormat.parse(MMddyyyyHHmm);
		} catch (ParseException e) {
			// The original message and error offset are dropped, so callers only learn that the
			// input was invalid.
			throw new ParseException(null, 0);
		}
		return date;		
	}
	
	
	public static String stringDatePatternForFileName(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy-HH-mm");
		return inputFormat.format(date); 			
	}
	
	public static String stringDateTimePatternForSPlunk(Date date){
		SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// The value contains a space, so it is wrapped in double quotes to stay one token in the
		// search query.
		return "\""+inputFormat.format(date) + "\"";			
	}
	
	public static long timeDifferenceInMins(Date startDate , Date endDate){
		  // Negative when endDate comes before startDate; toMinutes truncates toward zero, so a
		  // 90-second gap gives 1.
		  long timeDiff = endDate.getTime() - startDate.getTime();
		  return  TimeUnit.MILLISECONDS.toMinutes(timeDiff);
	}
	
	//Time difference from the average start time to the baseline end time on the performance end date; rolls to the next day when the end time falls before the start
	public static long timeDifferenceInMins(Date averageStartTime , Date baseLineEndTime , Date performanceEndTime){
		  Calendar endDate = Calendar.getInstance();
		  Calendar baseLnEndTime = Calendar.getInstance();
		  baseLnEndTime.setTime(baseLineEndTime);
		  endDate.setTime(performanceEndTime);
		  // Puts the clock time of baseLineEndTime onto the date of performanceEndTime; the
		  // milliseconds still come from performanceEndTime.
		  endDate.set(Calendar.HOUR_OF_DAY, baseLnEndTime.get(Calendar.HOUR_OF_DAY));
		  endDate.set(Calendar.MINUTE, baseLnEndTime.get(Calendar.MINUTE));
		  endDate.set(Calendar.SECOND, baseLnEndTime.get(Calendar.SECOND));
		  
		  long timeDiff =  endDate.getTimeInMillis()-averageStartTime.getTime();
		   
		  // Adds only one day. For example, an average start of 23:00 and a baseline end of 01:30
		  // on the same date first give -1290 minutes, then 150 after rolling forward.
		  if(timeDiff < 0){
			   endDate.add(Calendar.DATE , 1);
		   }
		   
		   timeDiff =  endDate.getTimeInMillis()-averageStartTime.getTime();
		  
		  return  TimeUnit.MILLISECONDS.toMinutes(timeDiff);
	}
	
}
