package com.ralrerix.database.cloud.GAnalytics.consts;

/**
 * Settings are mutable statics shared by the whole process, so a change made at runtime is seen by
 * every later reader.
 */
public class GAnalyticsConfig {
	
	public static String sAppName = "MSTRGAnalyticsEngine";
	
	
	// How many times do we re-try connection if it failed
	public static int sRetryTimes = 3;
	
	// Specify the maximum rows of data to retrieve per request.
	public static int sMaxItemsInOneRequest = 10000;
	
	// Char(s) that split a whole parameters' string to a list
	// Where each value is one parameter:value pair
	public static String sParameterSplitRegex = "&";
	
	// The regular expression used to tell if the dynamic date is in a good format
	public static String sDynamicsDate = "\\W*(\\w+)\\s*([0-9]*)\\s*(\\w+)\\W*";
}
