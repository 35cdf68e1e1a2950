/*
 * Runs the parameter parser on one well-formed query and two malformed ones, comparing the
 * resulting map or the exception message with fixed baselines. One four-argument routine drives
 * every case. Which of the baseline map and the expected message is null decides whether success
 * or an exception is expected. Results are reported through the base class's print helpers.
 */
package com.ralrerix.database.cloud.GAnalytics.unitTest;

import com.ralrerix.database.cloud.GAnalytics.consts.GAnalyticsConfig;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.GAnalyticsParameters;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GAnalyticsParametersTest extends IGAnalyticsUnitTest {

	/**
	 * Values containing ':', '-', '>' and '::', and the braced dynamic-date value, must come
	 * through unchanged.
	 */
	private final static String sNormalCase = "ids=ga:VIEW_ID&dimensions=ga:date,ga:browser,ga:browserVersion&metrics=ga:sessions,ga:bounceRate,ga:percentNewSessions,ga:pageviewsPerSession,ga:avgSessionDuration&segment=gaid::-1&filters=ga:sessions>0&sort=-ga:date,-ga:sessions&max-results=10000&dynamic-date={Last month}";
	private final static Map<String,String> sNormalExpectedParamList;

	/**
	 * Must equal, character for character, the message the parser builds for the element "abc".
	 */
	private static final String sNoEqualMsg = "This parameter is incorrect: \"abc\". Now we only support \"parameter=value\"";
	private final static String sNoEqual = "abc&def";

	private static final String sRepeatedKeyMsg = "Please check input parameter, at least \"abc\" is repeated.";
	/**
	 * The parser throws on the third pair, where "abc" appears again.
	 */
	private final static String sRepeatedKey = "abc=1&def=2&abc=3";

	static {
		Map<String,String> expectedParamList = new HashMap<String,String>();
		expectedParamList.put("ids", "ga:VIEW_ID");
		expectedParamList.put("dimensions", "ga:date,ga:browser,ga:browserVersion");
		expectedParamList.put("metrics", "ga:sessions,ga:bounceRate,ga:percentNewSessions,ga:pageviewsPerSession,ga:avgSessionDuration");
		expectedParamList.put("segment", "gaid::-1");
		expectedParamList.put("filters", "ga:sessions>0");
		expectedParamList.put("sort", "-ga:date,-ga:sessions");
		expectedParamList.put("max-results", "10000");
		expectedParamList.put("dynamic-date", "{Last month}");
		// Read-only, so no case can alter the shared baseline.
		sNormalExpectedParamList = Collections.unmodifiableMap(expectedParamList);
	}

	@Override
	public void DoTest() {
		TestParseParameters("Normal case", sNormalCase, sNormalExpectedParamList);
		TestParseParametersWithException("No '='", sNoEqual, sNoEqualMsg);
		TestParseParametersWithException("Repeated key", sRepeatedKey, sRepeatedKeyMsg);
		printTestResults();
	}

	private void TestParseParameters(String caseName, String param, Map<String,String> baseline) {
		TestParseParameters(caseName, param, baseline, null);
	}

	private void TestParseParametersWithException(String caseName, String param, String exceptionMsg) {
		TestParseParameters(caseName, param, null, exceptionMsg);
	}

	private void TestParseParameters(String caseName, String param, Map<String,String> baseline, String exceptionMsg) {
		printStart(caseName);

		try {
			GAnalyticsParameters parameters = new GAnalyticsParameters(param, GAnalyticsConfig.sParameterSplitRegex);
			// Reaching here means the parse succeeded, which is a failure for exception cases.
			if(null == baseline || null != exceptionMsg) {
				printFail(caseName, "Exception is expected but no expection is thrown");
			} else {
				VerifyTestResult(caseName, baseline, parameters.GetCloudServiceParametersMap());
			}
		} catch (RuntimeException e) {
			// An exception is a failure unless the case supplied only an expected message.
			if(null != baseline || null == exceptionMsg) {
				printFail(caseName, String.format("Result is ecpected, but exception is thrown. exception: %s", e.getMessage()));
			} else {
				VerifyException(caseName, exceptionMsg, e.getMessage());
			}
		}
	}

	/**
	 * Sizes are compared first, then each result key must map to an equal value in the baseline;
	 * with equal sizes, the two maps then hold the same pairs. A key absent from the baseline
	 * yields null there, so the equals check fails.
	 */
	private void VerifyTestResult(String caseName, Map<String,String> baseline, Map<String,String> res) {
		if(null == baseline) {
			printFail(caseName, "invalid test case");
			return;
		} else if(null != baseline && null == res) {
			printFail(caseName, "The actual result is null but the expected is not");
			return;
		} else if (null != baseline && null != res) {
			if(res.size() != baseline.size()) {
				printFail(caseName, "wrong parameter count");
				return;
			}
			for(String key : res.keySet()) {
				String resName = res.get(key);
				String baselineName = baseline.get(key);
				if(null != resName && !resName.equals(baselineName)) {
					printFail(caseName,"wrong value for key", baselineName, resName);
					return;
				} else if(null == resName) {
					printFail(caseName, String.format("Unexpected null value for key: %s", key));
					return;
				}
			}
		}
		printSuccess(caseName);
	}

	/**
	 * Passes only on an exact message match; a null on either side marks the case invalid.
	 */
	private void VerifyException(String caseName, String baseline, String res) {
		if(baseline == null || res == null) {
			printFail(caseName, "invalid test case");
		} else if(!res.equals(baseline)) {
			printFail(caseName, "unexpected error message", baseline, res);
		} else {
			printSuccess(caseName);
		}
	}

}
