/*
 * Runs each named test suite in turn and prints the summed total and failed case counts.
 */
package com.ralrerix.database.cloud.GAnalytics.unitTest;

public class GAnalyticsUnitTestMain {
	
	private final static String testSuitesPrefix = "com.ralrerix.database.cloud.GAnalytics.unitTest.";
	
	private final static String[] testSuites = {
			"GAnalyticsDynamicDateRangeTest",
			"GAnalyticsParametersTest",
			"GAnalyticsResultSetTest" 
			};

	public static void main(String[] args) {
		try {
			int totalCase = 0;
			int failedCase = 0;
			for(String className : testSuites) {
				System.out.println("test suite: " + className);
				// Each name is loaded reflectively under the package prefix, so a suite needs a
				// public no-argument constructor and must extend IGAnalyticsUnitTest.
				Class<?> classType = Class.forName(testSuitesPrefix + className);
				IGAnalyticsUnitTest test = (IGAnalyticsUnitTest)classType.newInstance();
				test.DoTest();
				totalCase += test.getTotalCase();
				failedCase += test.getFailedCase();
			}
			System.out.println("Test summary");
			System.out.println(String.format("total:%d", totalCase));
			System.out.println(String.format("failed:%d", failedCase));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
