/*
 * Sends a query as an export request, turning each date bound into a whole-day offset from now,
 * and returns the raw result stream for the caller to parse.
 */
package com.splunk.engine;

import com.splunk.JobExportArgs;
import com.splunk.Service;
import com.splunk.util.Utility;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SplunkSearchEngine {

	
	public static InputStream search(String query , Date startDate, Date endDate){
		
		Service service = Utility.getService();
		JobExportArgs exportArgs = new JobExportArgs();
		// Whole days between each bound and now, with the direction ignored.
		int earliestTime = getDateDiff(startDate, new Date());
		int latestTime = getDateDiff(endDate, new Date());
		// The earliest bound moves one more day back and @d snaps it to midnight. The latest bound
		// moves one day toward now: an end 5 days ago gives -4d@d, and an end two days ago or less
		// gives now.
		earliestTime=earliestTime+1;
		latestTime=latestTime-1;
		exportArgs.setEarliestTime("-"+earliestTime+"d@d");
		if(latestTime <= 1){
			exportArgs.setLatestTime("now");
		}
		else{
			exportArgs.setLatestTime("-"+latestTime+"d@d");
		}
		exportArgs.setSearchMode(JobExportArgs.SearchMode.NORMAL);
		InputStream exportSearch = service.export(query, exportArgs);
		
		return exportSearch;
		
		
	}
	
	
	/**
	 * Returns the absolute gap between the two dates in whole days, truncated; the %d pattern
	 * prints only the day count.
	 */
	public static Integer getDateDiff(Date dateOne, Date dateTwo) { 
		String diff = ""; 
		long timeDiff = Math.abs(dateOne.getTime() - dateTwo.getTime()); 
		
		diff = String.format("%d", 
				TimeUnit.MILLISECONDS.toDays(timeDiff), 
				TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff))
				);
		
		return Integer.parseInt(diff);

		}
	
}
