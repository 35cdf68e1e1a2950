/*
 * Base for test suites: a subclass implements DoTest and reports each case through printSuccess or
 * printFail, which print a line to standard output and bump the counters that printTestResults
 * later prints as totals.
 */
package com.ralrerix.database.cloud.GAnalytics.unitTest;

public abstract class IGAnalyticsUnitTest {

	/**
	 * totalCase grows on every pass or fail, failedCase only on fails; nothing here resets them.
	 */
	protected int totalCase = 0;
	protected int failedCase = 0;

	abstract public void DoTest();

	public int getTotalCase() {
		return totalCase;
	}

	public int getFailedCase() {
		return failedCase;
	}

	protected void printTestResults() {
		System.out.println("Test Suite: " + this.getClass().getName());
		System.out.println("Total Case: " + totalCase);
		System.out.println("Failed Case: " + failedCase);
		System.out.println();

	}

	protected void print(String comment) {
		System.out.println(comment);
	}

	protected void printFail(String testCase, String comment) {
		printFail(testCase, comment, null, null);
	}

	/**
	 * Both counts become strings, so the suffix always prints, e.g. 3 and 5 give "expected: 3,
	 * actual: 5".
	 */
	protected void printFail(String testCase, String comment,
			int expectedCount, int realCount) {
		printFail(testCase, comment, Integer.toString(expectedCount),
				Integer.toString(realCount));
	}

	protected void printFail(String testCase, String comment,
			String expectedValue, String realValue) {
		failedCase++;
		totalCase++;
		String template = "test case:%s. test result: fail. %s";
		// The suffix needs both values non-null; the two-argument overload passes nulls to print
		// only the comment.
		if (expectedValue != null && realValue != null) {
			print(String.format(template + ". expected: %s, actual: %s",
					testCase, comment, expectedValue, realValue));
		} else {
			print(String.format(template, testCase, comment));
		}
	}

	protected void printSuccess(String testCase) {
		totalCase++;
		print(String.format("test case: %s. test result: success", testCase));
	}

	/**
	 * Prints the case name without changing either counter.
	 */
	protected void printStart(String testCase) {
		print(String.format("test case: %s", testCase));
	}

}
