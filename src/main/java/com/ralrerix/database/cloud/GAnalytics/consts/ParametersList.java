package com.ralrerix.database.cloud.GAnalytics.consts;

/**
 * Names of the keys accepted in a parameter string. GAnalyticsParameters stores any key as
 * written, so a misspelled key is kept under its own name and never found by these exact,
 * case-sensitive names.
 */
public class ParametersList {
	
	// Google Analytics account
	public static String sUserAccount = "Account";
	
	// Google Analytics account secret
	public static String sUserSecret = "Secret";
	
	// Refresh token used for re-authentication
	public static String sRefreshToken = "RefreshToken";
	
	// Access token used for requests
	public static String sAccessToken = "AccessToken";
	// Account ID
	public static String sAccountID = "AccountID";
	// Web Property ID
	public static String sWebPropertyID = "WebPropertyID";
	
	// Unique table ID needed for creating API query for data.
	public static String sAccountIDs = "ids";
	// The start date you want to get data from
	// Format should be 2018-01-01 for 2018 Jan 1st
	public static String sStartDate = "start-date";
	// The end date you want to get data till
	// Format same as above
	public static String sEndDate = "end-date";
	// Dynamic-date is another choice of two above.
	// You can do {this/last} {year/month/week/day} calculation and binds parameter together
	// e.g last month, last week, this year...
	// Note: by specifying the parameter, start-date/end-date will be automatically calculated
	public static String sDynamicDate = "dynamic-date";
	
	// The aggregated statistics user have selected to retrieve
	// For example, 'ga:sessions,ga:newUsers'
	public static String sMetrics = "metrics";
	// Can be used to break down metrics.
	// For example, 'ga:sessions' by 'ga:city'
	public static String sDimensions = "dimensions";
	// A list of dimensions or metrics that determine the sort order and sort direction for the returned data.
	public static String sSort = "sort";
	// Apply filters to those selected dimensions or metrics.
	public static String sFilters = "filters";
	
	// A segment is a subset of your Analytics data.
	// Refer to Google Analytics document for more details.
	public static String sSegment = "segment";
	
	// Returns response with indentations and line breaks.
	public static String sPrettyPrint = "prettyPrint";
	
	// IP address of the machine the request is sent for.
	public static String sUserIP = "userIp";
	
	// Enable you to enforce per-user quotas from a server-side application
	// even in cases when the user's IP address is unknown.
	public static String sQuotaUser = "quotaUser";

	/**
	 * Index of the first row to return. Together with max-results it lets a large result be
	 * fetched over several requests.
	 */
	public static String sStartIndex = "start-index";
	
	// To set the maximum number of rows in each request
	public static String sMaxRecords = "max-results";
	
	// Sampling level requested from the Google Analytics server
	public static String sSamplingLevel = "samplingLevel";
	
	// Selects which fields are included in the API response.
	public static String sFields = "fields";
}
