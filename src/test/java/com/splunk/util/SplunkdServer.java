package com.splunk.util;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import splunkd.Splunkd;

/* Test helper: runs the Splunk stand-in of stubs/splunkd on localhost:8089 around a test class. */
public class SplunkdServer extends ExternalResource {

	private HttpsServer server;

	@Override
	protected void before() throws Exception {
		// Port 8089 is fixed. The folder is resolved against the working directory.
		server = Splunkd.start(8089, Paths.get("stubs/splunkd"));
	}

	@Override
	protected void after() {
		server.stop(0);
	}
}
