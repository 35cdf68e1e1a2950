/*
 * Stores a table column by column: each entry of mDefaultTable holds one column's values, kept
 * parallel to the header and type lists at the same index. Columns are declared first with
 * AddColumn, then AddRow spreads each row across the column lists. The first column's size counts
 * the rows. Out-of-range reads give null, or leave the caller's array untouched, instead of
 * throwing.
 */
package com.ralrerix.database.cloud.GAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsResultSet {	
	private static Log	sCurrentClassLog = LogFactory		 		
			.getLog(GAnalyticsResultSet.class);
	
	/**
	 * Outer list is indexed by column, inner lists by row; the inner lists are expected to share
	 * one length.
	 */
	private List<ArrayList<Object>>	    	mDefaultTable = null;
	private List<Integer>                   mColumnTypes = null;
	private List<String>                    mColumnHeaders = null;
	
	public GAnalyticsResultSet() {
		mDefaultTable = new ArrayList<ArrayList<Object>>();
		mColumnTypes = new ArrayList<Integer>();
		mColumnHeaders = new ArrayList<String>();
	}
	
	public void AddColumn(String headerName, int columnType)
	{
		// Every "ga:" occurrence is removed, not just the prefix, since replace is used; the other
		// overloads keep the name unchanged.
		if (headerName.startsWith("ga:"))
			headerName = headerName.replace("ga:", "");
    	mColumnHeaders.add(headerName);
    	mColumnTypes.add(columnType);
    	mDefaultTable.add(new ArrayList<Object>());
	}
	
	public void AddColumn(String headerName, int columnType, Object[] values)
	{
		AddColumn(headerName, columnType, new ArrayList<Object>(Arrays.asList(values)));
	}
	
	public void AddColumn(String headerName, int columnType, ArrayList<Object> values)
	{
		if (values == null)
    		values = new ArrayList<Object>();
    	// The first column sets the row count and later columns must match it, e.g. with 3 rows
    	// present a 2-value column throws.
    	if (!mDefaultTable.isEmpty()) {
	    	int nExpectedRowCnt = this.GetRowCount();
	    	if (values.size() != nExpectedRowCnt) {
	    		throw new RuntimeException (String.format("Add Column. " +
	    				"Inconsistent row count in column data. " +
	    				"Expected row count is %d, but the actual is %d",
	            		nExpectedRowCnt, values.size()));
	    	}
    	}
    	
    	mColumnHeaders.add(headerName);
    	mColumnTypes.add(columnType);
    	mDefaultTable.add(values);
	}
	
	public void AddRow(Object[] rowData)
	{	
		// Null rows and rows with more cells than columns are dropped silently.
		if(rowData == null || this.GetColumnCount() < rowData.length)
    	   return;    	
    	int colNum = 0;
    	for (; colNum < rowData.length; colNum++)
    	{
    	   mDefaultTable.get(colNum).add(rowData[colNum]);
    	}
    	// Columns the row did not reach get null, so a 2-cell row in a 3-column table still grows
    	// every column by one.
    	for (; colNum < mDefaultTable.size(); colNum++)
    	{
    	   mDefaultTable.get(colNum).add(null);
     	}    			
	}
	
	public void AddRow(ArrayList<Object> rowData)
	{	
		AddRow(rowData.toArray()); 		
	}

	public String GetColumnName(int colIndex)
	{
		return mColumnHeaders.get(colIndex);
	}
	
	public String[] GetColumnsName()
	{
		// Returns null, not an empty array, when there are no columns; GetColumnTypes does the
		// same.
		if (this.GetColumnCount() > 0) {
			String[] arrayColumnsName = new String[this.GetColumnCount()];
			for (int i = 0; i < mColumnHeaders.size(); i++)
				arrayColumnsName[i] = mColumnHeaders.get(i);
			return arrayColumnsName;
		}
			
		return null;
	}
	
	public int GetColumnType(int colIndex)
	{
		return mColumnTypes.get(colIndex).intValue();
	}
	
	public int[] GetColumnTypes()
	{
		int columnCnt = mColumnTypes.size(); 
		if (columnCnt > 0) {
			int[] arrayColumnTypes = new int[columnCnt];
			for (int i = 0; i < columnCnt; i++)
				arrayColumnTypes[i] = mColumnTypes.get(i).intValue();
			
			return arrayColumnTypes;
		}
		
		return null;
	}
	
	public int GetColumnCount()
	{
		return mColumnHeaders.size();
	}
	
	public Object[] GetColumn(int colIndex)
	{
		return mDefaultTable.get(colIndex).toArray();
	}
	
	public boolean IsEmpty()
	{
		if (mDefaultTable.isEmpty() || mDefaultTable.get(0).size() <= 0)
			return true;
		return false;
	}
	
	public int GetRowCount()
	{
		if (mDefaultTable.isEmpty())
			return 0;
		return mDefaultTable.get(0).size();
	}
	
	public Object[] GetRow(int rowIndex)
	{
		Object[] rowData = new Object[GetColumnCount()];
		GetRow(rowIndex, rowData);
		return rowData;
	}
	
	public void GetRow(int rowIndex, Object[] rowData)
	{
		// An invalid row index leaves rowData as it was, so GetRow then returns all nulls; rowData
		// must not be longer than the column count.
		if (rowIndex < 0 || rowIndex >= GetRowCount())
			return;
	    
		for (int i = 0; i < rowData.length; i++)
			rowData[i] = mDefaultTable.get(i).get(rowIndex);
	}
	
	public Object GetValueAt(int rowIndex, int colIndex)
	{
		// A null result cannot be told apart from a stored null cell.
		if (rowIndex < 0 || rowIndex >= GetRowCount())
			return null;
		if (colIndex < 0 || colIndex >= GetColumnCount())
			return null;
		
		return mDefaultTable.get(colIndex).get(rowIndex);		
	}
	
	public void RemoveRow(int rowIndex)
	{		
		if (rowIndex < 0 || rowIndex >= GetRowCount())
			return;
		
		// Removing from every column keeps them aligned; later rows shift down by one.
		for (ArrayList<Object> column : mDefaultTable) {
			column.remove(rowIndex);
		}
	}
	
	public void ClearTable()
	{
		// Headers and types stay, so rows can be added again without redeclaring columns.
		for (ArrayList<Object> column : mDefaultTable)
			column.clear();
	}
}
