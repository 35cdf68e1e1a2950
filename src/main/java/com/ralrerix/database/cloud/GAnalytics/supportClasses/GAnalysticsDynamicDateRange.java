/*
 * Turns a relative expression such as "last 3 months" into yyyy-MM-dd start and end dates around a
 * given day. The calendar first moves to the start of the current period. For any prefix other
 * than "this", it then steps back one day to get the end, and back count minus one further periods
 * to get the start.
 */
package com.ralrerix.database.cloud.GAnalytics.supportClasses;

import com.ralrerix.database.cloud.GAnalytics.consts.GAnalyticsConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GAnalysticsDynamicDateRange {
	
	/**
	 * The groups are the first word, optional digits and the last word; non-word characters around
	 * them, such as braces, are skipped.
	 */
	protected static Pattern sDynamicsDatePattern = Pattern.compile(GAnalyticsConfig.sDynamicsDate);
	
	public static DynamicDateRange GetDynamicDateRange(String expression, Date today) {
		Matcher m = sDynamicsDatePattern.matcher(expression);
		
		SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd");

		String dateStart = null;
		String dateEnd = null;
		int range = 0;

		Calendar c = Calendar.getInstance();
		c.setTime(today);
		boolean isThis = true;

		if (m.matches()) {
			String prefix = m.group(1);
			String num = m.group(2);
			String by = m.group(3);
			// The check is case-sensitive, and any other prefix, such as "last", takes the
			// step-back path.
			if (prefix.contains("this")) {
				// For {this ...} the range ends today
				dateEnd = datefmt.format(today);
			} else {
				// With no digits group 2 is empty, so the count defaults to 1; a digit run too
				// long for an int makes parseInt throw.
				if (num == null || num.trim().length() < 1) {
					range = 1;
				} else {
					range = Integer.parseInt(num.trim());
				}
				isThis = false;
			}

			// For {last N ...} the end date is the day before the current period starts,
			// and the start date is the first day of the Nth previous period
			if (by.contains("year")) {
				c.set(Calendar.DAY_OF_YEAR, 1);
				if (!isThis) {
					c.add(Calendar.DATE, -1);
					dateEnd = datefmt.format(c.getTime());
					// From 2018-08-08, "last 3 year" gives end 2017-12-31, then 2015-12-31, and
					// start 2015-01-01.
					c.add(Calendar.YEAR, 1 - range);
					c.set(Calendar.DAY_OF_YEAR, 1);
				}
			} else if (by.contains("month")) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				if (!isThis) {
					c.add(Calendar.DATE, -1);
					dateEnd = datefmt.format(c.getTime());
					c.add(Calendar.MONTH, 1 - range);
					c.set(Calendar.DAY_OF_MONTH, 1);
				}
			} else if (by.contains("week")) {
				c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
				if (!isThis) {
					c.add(Calendar.DATE, -1);
					dateEnd = datefmt.format(c.getTime());
					// From Wednesday 2018-08-08 with Sunday as first day, "last 3 weeks" gives end
					// 2018-08-04, steps back 14 days to 2018-07-21, and starts on 2018-07-15.
					c.add(Calendar.DAY_OF_MONTH, (1 - range) * 7);
					c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
				}
			} else if (by.contains("day")) {
				if (!isThis) {
					c.add(Calendar.DAY_OF_MONTH, -1);
					dateEnd = datefmt.format(c.getTime());
					c.add(Calendar.DAY_OF_MONTH, 1 - range);
				}
			} else {
				// Any other unit gives today to today
				dateEnd = datefmt.format(today);
			}

			dateStart = datefmt.format(c.getTime());
		} else {
			// An expression that does not match gives today to today.
			dateEnd = datefmt.format(today);
			dateStart = dateEnd;
		}

		return new DynamicDateRange(dateStart, dateEnd);
	}
	
	public static DynamicDateRange GetDynamicDateRange(String expression) {
		return GAnalysticsDynamicDateRange.GetDynamicDateRange(expression, new Date());
	}
	
}
