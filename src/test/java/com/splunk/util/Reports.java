package com.splunk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/* Test helper: captures what a run prints, and reads back (then deletes) the report it names. */
public class Reports {

	public interface Run {
		void run() throws Exception;
	}

	public static String printed(Run run) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so everything printed reaches the buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		// The capture is echoed to the real output afterwards, so it still shows in test logs.
		System.out.print(bytes);
		return bytes.toString();
	}

	/* Rows of the report named in the printed text, each row's cells as text; null when none was written. */
	public static List<List<String>> read(String printed) throws Exception {
		String marker = "The job list is created at : ";
		int at = printed.indexOf(marker);
		if (at < 0)
			return null;
		// The report path is the rest of the marker's line.
		File file = new File(printed.substring(at + marker.length()).split("\\R")[0]);
		List<List<String>> rows = new ArrayList<>();
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
			for (Row row : wb.getSheetAt(0)) {
				List<String> cells = new ArrayList<>();
				for (Cell cell : row)
					cells.add(cell.getStringCellValue());
				rows.add(cells);
			}
		} finally {
			// The report is deleted even when reading fails, so runs leave no files behind.
			file.delete();
		}
		return rows;
	}
}
