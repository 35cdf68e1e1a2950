/*
 * Holds a start and end date pair as yyyy-MM-dd strings, set once by the constructor and read back
 * through two getters.
 */
package com.ralrerix.database.cloud.GAnalytics.supportClasses;

public class DynamicDateRange {

	private String startDate;
	private String endDate;
	// The date format should like: yyyy-MM-dd
	public DynamicDateRange(String start, String end) {
		startDate = start;
		endDate = end;
	}
	
	public String GetStartDate() {
		return startDate;
	}
	
	public String GetEndDate() {
		return endDate;
	}
}
