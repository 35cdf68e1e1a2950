/*
 * Exercises GAnalyticsResultSet by building columns with AddColumn and rows with AddRow, then
 * reading counts and rows back. Two fixed maps give each integer column type a name and a sample
 * value, and every cell of a column holds that same value object. Column cases pass either an
 * expected exception message or an expected row matrix, which selects the test overload. The row
 * case adds empty columns first, then rows of varying length, and each case reports through the
 * base class's print helpers.
 */
package com.ralrerix.database.cloud.GAnalytics.unitTest;

import com.ralrerix.database.cloud.GAnalytics.GAnalyticsResultSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GAnalyticsResultSetTest extends IGAnalyticsUnitTest {
	
	/**
	 * Keyed by the integer passed as the column type to AddColumn.
	 */
	private static final Map<Integer, String> sColMap;
	private static final Map<Integer, Object> sColValMap;
	
	static {
		Map<Integer, String> colMap = new HashMap<Integer, String>();
		colMap.put(21, "col_short");
		colMap.put(1, "col_integer");
		colMap.put(7, "col_float");
		colMap.put(6, "col_double");
		colMap.put(14, "col_date");
		colMap.put(9, "col_string");
		colMap.put(22, "col_long");
		colMap.put(11, "col_binary");
		colMap.put(-1, "col_invalid");
		colMap.put(2, "col_uint");
		sColMap = Collections.unmodifiableMap(colMap);
		
		// Uses the same keys as the name map; cells are later compared by reference, so each
		// lookup must return the identical object.
		Map<Integer, Object> colValMap = new HashMap<Integer, Object>();
		colValMap.put(21, 0x0001);
		colValMap.put(1, -12345);
		colValMap.put(7, 2.2);
		colValMap.put(6, 3.333333333333333);
		// Only the object identity matters, since the checks never compare dates by value.
		colValMap.put(14, new Date(2018,10,30));
		colValMap.put(9, "hello analytics");
		colValMap.put(22, 112233445566L);
		colValMap.put(11, "binary data");
		colValMap.put(-1, "invalid data");
		colValMap.put(2, 12345);
		sColValMap = Collections.unmodifiableMap(colValMap);
	}

	@Override
	public void DoTest() {
		DoTestAddDataInRow();
		DoTestAddDataInColumn();
		printTestResults();
	}

	private void DoTestAddDataInColumn() {
		// The second column brings two rows while the first set one, so the second AddColumn is
		// expected to throw this message.
		testAddDataInCol("add data in col: different rows in each col", 
				new int[] {21, 14, 6},
				new int[] {1,1,2}, 
				"Add Column. Inconsistent row count in column data. Expected row count is 1, but the actual is 2");
		// Counts 0 and 0 pass empty lists and -1 passes null; three columns with no rows are
		// expected.
		testAddDataInCol("add data in col: column data is null", 
				new int[] {21, 14, 6},
				new int[] {0,0,-1}, new Object[][]{});
		testAddDataInCol("add data in col: normal case",
				new int[] {21, 14, 6},
				new int[] {2,2,2},
				new Object[][] {{sColValMap.get(21),sColValMap.get(14),sColValMap.get(6)}, 
					{sColValMap.get(21),sColValMap.get(14),sColValMap.get(6)}});
	}
	
	/**
	 * Chosen when the last argument is a message; reaching the fail line means nothing was thrown.
	 */
	private void testAddDataInCol(String name, int[] cols, int[] rowCount, String exceptionString) {
		printStart(name);
		
		if(cols == null || rowCount == null || exceptionString == null || 
				cols.length != rowCount.length) {
			printFail(name, "invalid test case");
			return;
		}
		
		try {
			GAnalyticsResultSet res1 = new GAnalyticsResultSet();
			for(int i=0;i<cols.length;i++)
				addColumnWithData(res1, cols[i], rowCount[i]);
			printFail(name, "error is expected but success");
		} catch(RuntimeException e) {
			if(!e.getMessage().equals(exceptionString)) {
				printFail(name, "unexpected error message", exceptionString, e.getMessage());
			} else {
				printSuccess(name);
			}
		}
	}
	
	private void testAddDataInCol(String name, int[] cols, int[] rowCount, Object[][] baseline) {
		printStart(name);
		
		if(cols == null || rowCount == null || baseline == null ||
				cols.length != rowCount.length) {
			printFail(name, "invalid test case");
			return;
		}
		
		try {
			GAnalyticsResultSet rs = new GAnalyticsResultSet();
			for(int i=0;i<cols.length;i++) {
				addColumnWithData(rs, cols[i], rowCount[i]);
			}
			// Column count, row count and every row must match, in that order, before success is
			// printed.
			int colCount = rs.GetColumnCount();
			if(colCount != cols.length) {
				printFail(name, "wrong column count", cols.length, colCount);
				return;
			}
			
			// Verify all rows
			int totalRowCount = rs.GetRowCount();
			if(totalRowCount != baseline.length) {
				printFail(name, "wrong row count", baseline.length, totalRowCount);
				return;
			}
			
			for(int i=0;i<baseline.length;i++) {
				if(!verifyDataArrayEqual(name, rs.GetRow(i), baseline[i])) {
					return;
				}
			}
			printSuccess(name);
		} catch(RuntimeException e) {
			printFail(name, e.getMessage());
		}
	}
	
	/**
	 * Rows of none, two, three and four values go into three columns. The expected result keeps
	 * two rows, with the short one padded with null, so the null row and the four-value row must
	 * not be added.
	 */
	private void DoTestAddDataInRow() {
		
		int[] cols = new int[] {21, 14, 6};

		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(null);
		rows.add(new Object[] {sColValMap.get(21),sColValMap.get(14)});
		rows.add(new Object[] {sColValMap.get(21),sColValMap.get(14),sColValMap.get(6)});
		rows.add(new Object[] {sColValMap.get(21),sColValMap.get(14),sColValMap.get(6),sColValMap.get(9)});
		
		Object[][] baseline = new Object[][] {{sColValMap.get(21), sColValMap.get(14), null},
			{sColValMap.get(21), sColValMap.get(14), sColValMap.get(6)}
		};
		
		testAddDataInRow("add data in row", cols, rows, baseline, baseline.length);
	}
	
	private void addColumnWithoutData(GAnalyticsResultSet rs, int type) {
		rs.AddColumn(sColMap.get(type), type);
	}
	
	/**
	 * A negative count passes a null list instead of an empty one, which the null-column case
	 * relies on.
	 */
	private void addColumnWithData(GAnalyticsResultSet rs, int type, int count) {
		ArrayList<Object> colValues = null;
		if (count >= 0) {
			colValues = new ArrayList<Object>();
			for (int i = 0; i < count; i++) {
				colValues.add(sColValMap.get(type));
			}
		}
		rs.AddColumn(sColMap.get(type), type, colValues);
	}
	
	private boolean addColumnsWithoutData(GAnalyticsResultSet rs, String caseName, int[] cols) {
		for(int i=0;i<cols.length;i++) {
			addColumnWithoutData(rs, cols[i]);
		}
		if(!verifyRowOrColCount(caseName, false, rs.GetColumnCount(), cols.length)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Rows are added in list order, so baseline index i checks the i-th accepted row.
	 */
	private boolean addDataInRow(GAnalyticsResultSet rs, String caseName, List<Object[]> rows, Object[][] baseline, int baselineRowCount) {
		for(int i=0;i<rows.size();i++) {
			rs.AddRow(rows.get(i));
		}
		if(!verifyRowOrColCount(caseName, true, rs.GetRowCount(), baselineRowCount)) {
			return false;
		}
		for(int i=0;i<baseline.length;i++) {
			if(!verifyDataArrayEqual(caseName, rs.GetRow(i), baseline[i])) {
				return false;
			}
		}
		return true;
	}
	
	private void testAddDataInRow(String caseName, int[] cols, List<Object[]> rows, Object[][] baseline, int baselineRowCount) {
		printStart(caseName);
		if(cols == null || rows == null || baseline == null) { 
			printFail(caseName, "invalid test case");
			return;
		}
		
		GAnalyticsResultSet rs = new GAnalyticsResultSet();
		if(!addColumnsWithoutData(rs, caseName, cols)) return;
		if(!addDataInRow(rs, caseName, rows, baseline, baselineRowCount)) return;
		
		// Verify all rows
		int totalRowCount = rs.GetRowCount();
		if(!verifyRowOrColCount(caseName, true, totalRowCount, baselineRowCount)) {
			return;
		}
		
		printSuccess(caseName);
	}
	
	/**
	 * Two nulls count as equal; otherwise lengths must match and each cell must be the same
	 * object, since != compares references.
	 */
	private boolean verifyDataArrayEqual(String caseName, Object[] arr1, Object[] arr2) {
		if(arr2 == null && arr1 == null) return true;
		boolean equal = false;
		if(arr1 != null && arr2 != null && arr1.length == arr2.length) {
			equal = true;
			for(int i=0;i<arr1.length;i++) {
				if(arr1[i] != arr2[i]) {
					equal = false;
					break;
				}
			}
		}
		if(equal) {
			return true;
		} else {
			printFail(caseName, "result is not equal to baseline");
		}
		return false;
	}
	
	/**
	 * t1 is the actual count and t2 the expected one, printed in expected-then-actual order.
	 */
	private boolean verifyRowOrColCount(String caseName,boolean isRow, int t1, int t2) {
		if(t1 != t2) {
			printFail(caseName, "invalid" + (isRow ? "row" : "column" ) + " count", t2, t1);
			return false;
		} 
		return true;
	}

}
