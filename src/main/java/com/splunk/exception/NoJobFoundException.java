/*
 * Checked exception thrown when a search returns no jobs; its toString supplies the message
 * printed to the console.
 */
package com.splunk.exception;

public class NoJobFoundException extends Exception {


	@Override
	public String toString() {
		return "No Job found for the given criteria";
	}
	
	
	
}
