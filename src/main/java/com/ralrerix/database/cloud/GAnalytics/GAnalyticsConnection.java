package com.ralrerix.database.cloud.GAnalytics;

public class GAnalyticsConnection {
	
	/**
	 * Host and port of the HTTP proxy that requests to Google Analytics go through.
	 */
	public static class ProxyInfo {
		public final String mHost;
		public final int mPort;
		
		public ProxyInfo(String host, int port) {
			mHost = host;
			mPort = port;
		}
	}
}
