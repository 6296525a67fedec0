/*
 * Builds a legacy Excel (.xls) workbook that lists jobs and writes it to a timestamped file in a
 * fixed shared folder. Row 0 holds a merged title, row 1 six column headers, and each job fills
 * one bordered row after them, with dates formatted through DateConvertor. Column widths are
 * fitted only after all rows exist, then the workbook is written. I/O failures are printed, not
 * rethrown, so callers cannot tell whether the file was created.
 */
package com.splunk.util;

import com.splunk.entity.Job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;

public class ReportGenerator {

	/**
	 * The jobList must be non-null. An empty list still produces a file with only the title and
	 * header rows.
	 */
	public static void generateReport(List<Job> jobList) {


		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();

		HSSFFont headerfont = wb.createFont();
		headerfont.setBoldweight(Font.BOLDWEIGHT_BOLD);

		HSSFFont font = wb.createFont();

		HSSFCellStyle cellStyle  = wb.createCellStyle();
		cellStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFont(font);

		// Same borders and centering as cellStyle, plus a solid light-grey fill and the bold font,
		// used for the title and header cells.
		HSSFCellStyle headercellStyle  = wb.createCellStyle();
		headercellStyle.setBorderTop(CellStyle.BORDER_THIN);
		headercellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		headercellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		headercellStyle.setBorderRight(CellStyle.BORDER_THIN);
		headercellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headercellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		headercellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		headercellStyle.setFont(headerfont);

		// Only the job-name column uses this left-aligned variant; every other data cell is
		// centered.
		HSSFCellStyle cellStyleForLeftAlignment  = wb.createCellStyle();
		cellStyleForLeftAlignment.setBorderTop(CellStyle.BORDER_THIN);
		cellStyleForLeftAlignment.setBorderBottom(CellStyle.BORDER_THIN);
		cellStyleForLeftAlignment.setBorderLeft(CellStyle.BORDER_THIN);
		cellStyleForLeftAlignment.setBorderRight(CellStyle.BORDER_THIN);
		cellStyleForLeftAlignment.setAlignment(CellStyle.ALIGN_LEFT);
		cellStyleForLeftAlignment.setFont(font);
		/*Set title "Job List"*/
		HSSFRow rowheader = sheet.createRow(0);
		HSSFCell cell = rowheader.createCell(0);
		cell.setCellValue("Job List");
		cell.setCellStyle(headercellStyle);
		// Columns 0 to 5 match the six headers below, so the title spans the full table width.
		CellRangeAddress range = new CellRangeAddress(0,0,0,5); //(first row, last row, first col, last col)
		sheet.addMergedRegion(range);

		HSSFRow row = sheet.createRow(1);
		HSSFCell header = row.createCell(0);
		String[] headList = new String[]{"Job Name", "Job Start Date", "Job Start Time", "Job End Date", "Job End Time", "Agent"};
		for(int i = 0; i < headList.length; i++){
			header = row.createCell(i);
			header.setCellValue(headList[i]);
			header.setCellStyle(headercellStyle);
		}
		// Data starts at row 2 because row 0 is the title and row 1 is the header.
		int rowCounter = 2;

		for(Job job : jobList){
			row = sheet.createRow(rowCounter++);
			HSSFCell content = row.createCell(0);
			// A null field leaves the cell empty, but the cell is still created and styled so the
			// borders stay unbroken across the row.
			if(job.getJob_name() != null){
				content.setCellValue(job.getJob_name());
			}
			content.setCellStyle(cellStyleForLeftAlignment);
			content = row.createCell(1);
			if(job.getJob_start_date() != null){
				content.setCellValue(DateConvertor.datePatternConverterForExcel(job.getJob_start_date()));
			}
			content.setCellStyle(cellStyle);
			content = row.createCell(2);
			if(job.getJob_start_time() != null){
				content.setCellValue(job.getJob_start_time());
			}
			content.setCellStyle(cellStyle);
			content = row.createCell(3);
			if(job.getJob_end_date() != null){
				content.setCellValue(DateConvertor.datePatternConverterForExcel(job.getJob_end_date()));
			}
			content.setCellStyle(cellStyle);
			content = row.createCell(4);
			if(job.getJob_end_time() != null){
				content.setCellValue(job.getJob_end_time());
			}
			content.setCellStyle(cellStyle);

			content = row.createCell(5);
			if(job.getAgent() != null){
				content.setCellValue(job.getAgent());
			}
			content.setCellStyle(cellStyle);

		}

		

		// getLastCellNum returns one past the last cell index, so six header cells give colCount 5
		// and columns 0 to 5 are sized. Sizing after the loop lets the widths fit the longest data
		// value.
		int colCount = sheet.getRow(1).getLastCellNum() - 1;
		for (int i = 0; i <= colCount; i++) {
			sheet.autoSizeColumn(i);
		}
		
		String path = "G:\\share\\is\\a144\\a148\\Splunk Report\\";
		// The timestamp in the name gives each run its own file instead of overwriting an earlier
		// report.
		String fileName = path + "JobList_" + DateConvertor.stringDatePatternForFileName(new Date()) + ".xls";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(fileName));
			wb.write(fos); 
			System.out.println("The job list is created at : " + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// fos is still null if the stream failed to open, so there is nothing to close.
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
