package com.ralrerix.database.cloud.GAnalytics.unitTest;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class GAnalyticsUnitTestMainTest {

	@Test
	public void allSuitesRunAndPass() throws Exception {
		Locale locale = Locale.getDefault();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Locale.setDefault(Locale.US); // the week cases assume a Sunday-first week
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			GAnalyticsUnitTestMain.main(new String[0]);
		} finally {
			System.setOut(out);
			Locale.setDefault(locale);
		}
		String summary = printed.toString("UTF-8");
		assertTrue(summary, summary.contains("failed:0"));
		assertTrue(summary, summary.matches("(?s).*total:[1-9].*"));
	}
}
