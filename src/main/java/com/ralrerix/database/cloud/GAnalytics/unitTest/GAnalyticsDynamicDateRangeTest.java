/*
 * Checks the dynamic date calculation against fixed expectations for twelve expressions on the
 * reference day 2018-08-08. Each case name is wrapped in braces and appended as the dynamic-date
 * pair of a full query. The pair is parsed back out through the parameter parser and fed to the
 * calculator, and results go through the base class's print helpers.
 */
package com.ralrerix.database.cloud.GAnalytics.unitTest;

import com.ralrerix.database.cloud.GAnalytics.consts.ParametersList;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.DynamicDateRange;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.GAnalysticsDynamicDateRange;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.GAnalyticsParameters;

import java.util.Calendar;

public class GAnalyticsDynamicDateRangeTest extends IGAnalyticsUnitTest {
	
	/**
	 * The trailing '&' makes the appended dynamic-date pair a separate element.
	 */
	private final static String sQuery = "ids=ga:VIEW_ID&dimensions=ga:date,ga:browser,ga:browserVersion&metrics=ga:sessions,ga:bounceRate,ga:percentNewSessions,ga:pageviewsPerSession,ga:avgSessionDuration&segment=gaid::-1&filters=ga:sessions>0&sort=-ga:date,-ga:sessions&max-results=10000&";

	@Override
	public void DoTest() {
		Test("This year", new DynamicDateRange("2018-01-01", "2018-08-08"));
		Test("Last year", new DynamicDateRange("2017-01-01", "2017-12-31"));
		Test("Last 3 year", new DynamicDateRange("2015-01-01", "2017-12-31"));
		Test("This month", new DynamicDateRange("2018-08-01", "2018-08-08"));
		Test("Last month", new DynamicDateRange("2018-07-01", "2018-07-31"));
		Test("Last 3 months", new DynamicDateRange("2018-05-01", "2018-07-31"));
		// The week cases expect Sunday 2018-08-05 as the week start, which holds only when the
		// default locale's first day of week is Sunday.
		Test("This week", new DynamicDateRange("2018-08-05", "2018-08-08"));
		Test("Last week", new DynamicDateRange("2018-07-29", "2018-08-04"));
		Test("Last 3 weeks", new DynamicDateRange("2018-07-15", "2018-08-04"));
		Test("This day", new DynamicDateRange("2018-08-08", "2018-08-08"));
		Test("Last day", new DynamicDateRange("2018-08-07", "2018-08-07"));
		Test("Last 3 days", new DynamicDateRange("2018-08-05", "2018-08-07"));
		printTestResults();
	}

	private DynamicDateRange GetDynamicStartAndEndDate(String query) {
		GAnalyticsParameters param = new GAnalyticsParameters(query, "&");
		// The value keeps its braces, e.g. "{last 3 weeks}"; lowercasing lets the calculator's
		// lowercase word checks match "This".
		String expression = param.GetCloudServiceParametersMap().get(ParametersList.sDynamicDate).trim().toLowerCase();
		Calendar c = Calendar.getInstance();
		// The time of day stays current, but only the date is formatted.
		c.set(2018, Calendar.AUGUST, 8);
		return GAnalysticsDynamicDateRange.GetDynamicDateRange(expression,c.getTime());
	}
	
	/**
	 * Passes only if both date strings match exactly.
	 */
	private void VerifyTestResult(String caseName, DynamicDateRange baseline, DynamicDateRange res) {
		if(baseline.GetStartDate().equals(res.GetStartDate()) 
				&& baseline.GetEndDate().equals(res.GetEndDate())) {
			printSuccess(caseName);
		} else {
			// On failure this prints the expected range, then the actual one.
			printFail(caseName, "wrong date range", String.format("(start date: %s, end data: %s)", baseline.GetStartDate(),baseline.GetEndDate()),
					String.format("(start date: %s, end data: %s)", res.GetStartDate(),res.GetEndDate()));
		}
	}
	
	
	private String ComposeTestQuery(String expression) {
		return sQuery + "dynamic-date={" + expression + "}";
	}
	
	/**
	 * The case name doubles as the expression.
	 */
	private void Test(String caseName, DynamicDateRange baseline) {
		printStart(caseName);
		String query = ComposeTestQuery(caseName);
		VerifyTestResult(caseName, baseline, GetDynamicStartAndEndDate(query));
	}

}
