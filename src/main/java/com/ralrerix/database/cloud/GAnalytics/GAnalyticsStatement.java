/*
 * Builds a Google Analytics report request from a property map and pages through its results into
 * a GAnalyticsResultSet. InitAccess must run before Fetch: it consumes the known keys from the
 * map, sets them on the request, forwards leftover keys as custom parameters and resets the paging
 * state. Fetch reuses that request, moving its start index forward by the rows received, taking
 * the column list from the first response's headers and converting each row's strings by column
 * type through FillResultTable. ExecuteQuery wraps each request with retries on JSON error
 * responses.
 */
package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;
import com.ralrerix.database.cloud.GAnalytics.consts.GAnalyticsConfig;
import com.ralrerix.database.cloud.GAnalytics.consts.ParametersList;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.DynamicDateRange;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.GAnalysticsDynamicDateRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Statement for Google Analytics
 */
public class GAnalyticsStatement extends GAnalyticsAccess {
	private static Log	sCurrentClassLog = LogFactory		 		
			.getLog(GAnalyticsStatement.class);
	
	/**
	 * Built by InitAccess and reused by every Fetch; Fetch changes its start index and may lower
	 * its max results, and those changes carry over to the next call.
	 */
	private Analytics.Data.Ga.Get	mCurrentGet = null;
	/**
	 * Set by a Fetch(0) call, so that call reads everything and later calls return an empty result
	 * until InitAccess clears it.
	 */
	private boolean					mOneTimeFetch = false;
	/**
	 * Start index of the next page; 1 unless a start index was given.
	 */
	private int 					mCurrentIndex = 0;	
	/**
	 * The only dimension given the date type code; matched ignoring case.
	 */
	private static String sDimensionDate = "ga:date";
	
	public GAnalyticsStatement(GoogleCredential credential, String jdbcUrl, GAnalyticsConnection.ProxyInfo proxyInfo) {
		super(credential, jdbcUrl, proxyInfo);		
	}
	
	@Override
	public GAnalyticsResultSet Fetch(int maxResults) throws IOException {
		sCurrentClassLog.trace("fetch report data");
		GAnalyticsResultSet resultTable = new GAnalyticsResultSet();
		
		if (mOneTimeFetch) {			
			return resultTable;
		}
		
		//If user just wants to fetch just one time, the parameter maxResults 
		//is set to zero by default, so let mOneTimeFetch equals to true.
		if (maxResults == 0)
			mOneTimeFetch = true;		
		
		// Zero or a negative count means no limit, so paging runs until a short or empty page.
		int maxResultCnt = maxResults > 0? maxResults : Integer.MAX_VALUE;
		int requestCnt = 0;		
		//the first page also asks for no more results than needed
		if (maxResultCnt < mCurrentGet.getMaxResults())
			mCurrentGet.setMaxResults(maxResultCnt);
		
		do {
			mCurrentGet.setStartIndex(mCurrentIndex);
			
			GaData gaReportData = ExecuteQuery(mCurrentGet);
			if (gaReportData == null) {				
				return resultTable;
			}
			sCurrentClassLog.debug("query string: " + gaReportData.getQuery().toPrettyString());
						
			// Headers are added only once per Fetch, from the first response.
			if (requestCnt == 0) {
				//column type codes: 14 date, 9 string, 1 integer, 6 double
				for (GaData.ColumnHeaders column : gaReportData.getColumnHeaders()) {
					if ("DIMENSION".
							compareToIgnoreCase(column.getColumnType()) == 0) {
						if (sDimensionDate.compareToIgnoreCase(column.getName()) == 0)
							resultTable.AddColumn(column.getName(), 14);
						else
							resultTable.AddColumn(column.getName(), 9);
					} else if ("METRIC".
							compareToIgnoreCase(column.getColumnType()) == 0) {
						if ("INTEGER".
								compareToIgnoreCase(column.getDataType()) == 0)							
							resultTable.AddColumn(column.getName(), 1);
						else
							resultTable.AddColumn(column.getName(), 6);
					}
				}
			}
			
			// An empty page ends the fetch, returning rows from earlier pages, or only the headers
			// if it was the first page.
			if (gaReportData.getRows() == null || gaReportData.getRows().isEmpty()) {				
				return resultTable;
			}		
			
			resultTable = FillResultTable (resultTable, gaReportData.getRows());
			mCurrentIndex += gaReportData.getRows().size();
			final int maxResultPerPage = mCurrentGet.getMaxResults();			
			// A page shorter than the page size means the report has no more rows.
			if (gaReportData.getRows().size()<maxResultPerPage)
				return resultTable;			
						
			// With maxResults 2500 and a page size of 1000 the remaining count goes 2500, 1500,
			// 500; the third request is shrunk to 500, after which the count reaches 0 and the
			// loop stops.
			maxResultCnt-=maxResultPerPage;

			//shrink the last page so the final fetch returns no more results than needed
			if (maxResultCnt > 0 && maxResultCnt<maxResultPerPage)
				mCurrentGet.setMaxResults(maxResultCnt);
			
			requestCnt++;
		} while (maxResultCnt >0 && requestCnt < Integer.MAX_VALUE);
	
		return resultTable;
	}	

	@Override
	protected void InitAccess(Map<String, String> queryProperties) {
		try {
			mOneTimeFetch = false;						

			// The caller's map is modified: each recognised key is removed once used.
			String startDate = queryProperties.get(ParametersList.sStartDate);
			String endDate = queryProperties.get(ParametersList.sEndDate);
			// If either date is missing, both come from the dynamic-date entry, which must then be
			// present because it is trimmed.
			if (startDate == null || endDate == null){
				DynamicDateRange dynamicDateRange = GAnalysticsDynamicDateRange.GetDynamicDateRange
						(queryProperties.get(ParametersList.sDynamicDate).trim().toLowerCase());
				startDate = dynamicDateRange.GetStartDate();
				endDate = dynamicDateRange.GetEndDate();
			}
			// Date keys are removed in every case so they are not forwarded as custom parameters
			// below.
			queryProperties.remove(ParametersList.sStartDate);
			queryProperties.remove(ParametersList.sEndDate);
			queryProperties.remove(ParametersList.sDynamicDate);

			//build query
	       	Analytics.Data.Ga.Get get = mAnalytics.data().ga()
	 	                   .get(
	 	                		queryProperties.get(ParametersList.sAccountIDs),
	 	                		startDate,
	 	                		endDate, 
	 	                		queryProperties.get(ParametersList.sMetrics));
	 	     
	       	//start-date, end-date, metrics and ids are set above 
	       	queryProperties.remove(ParametersList.sMetrics);
	       	queryProperties.remove(ParametersList.sAccountIDs);
	       				       	
	        if (queryProperties.containsKey(ParametersList.sDimensions)) {
	        	get.setDimensions(queryProperties.get(ParametersList.sDimensions));
	        	queryProperties.remove(ParametersList.sDimensions);
	        }	 	
	        
	        if (queryProperties.containsKey(ParametersList.sSort)) {
	        	get.setSort(queryProperties.get(ParametersList.sSort));
	        	queryProperties.remove(ParametersList.sSort);
	        }
	        
	        if (queryProperties.containsKey(ParametersList.sFilters)) {
	        	get.setFilters(queryProperties.get(ParametersList.sFilters));
	        	queryProperties.remove(ParametersList.sFilters);
	        }
	        
	        if (queryProperties.containsKey(ParametersList.sSegment)) {
	        	get.setSegment(queryProperties.get(ParametersList.sSegment));
	        	queryProperties.remove(ParametersList.sSegment);
	        }
	        
	        if (queryProperties.containsKey(ParametersList.sStartIndex)) {
	        	// Integer.decode also accepts hex and octal forms; the same value seeds
	        	// mCurrentIndex so paging starts there.
	        	get.setStartIndex(Integer.decode(queryProperties.get(ParametersList.sStartIndex).trim()));
	        	mCurrentIndex = Integer.decode(queryProperties.get(ParametersList.sStartIndex).trim());
	        	queryProperties.remove(ParametersList.sStartIndex);
	        }
	        else
	        	mCurrentIndex = 1;
	        
	        if (queryProperties.containsKey(ParametersList.sMaxRecords)) {
	        	int nMaxRecords = Integer.decode(queryProperties.get(ParametersList.sMaxRecords).trim());
	        	// Values outside 0 to sMaxItemsInOneRequest fall back to that limit, e.g. -5
	        	// becomes sMaxItemsInOneRequest.
	        	if ( nMaxRecords >= 0 && 
	        			nMaxRecords <= GAnalyticsConfig.sMaxItemsInOneRequest)
	        		get.setMaxResults(nMaxRecords);
	        	else 
	        		get.setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
	        	queryProperties.remove(ParametersList.sMaxRecords);
	        }
	        else
	        	get.setMaxResults(GAnalyticsConfig.sMaxItemsInOneRequest);
	        
	        if (queryProperties.containsKey(ParametersList.sFields)) {
	        	get.setFields(queryProperties.get(ParametersList.sFields));
	        	queryProperties.remove(ParametersList.sFields);
	        }
	        
	        if (queryProperties.containsKey(ParametersList.sPrettyPrint)) {
	        	String prettyPrint = queryProperties.get(ParametersList.sPrettyPrint).trim().toLowerCase();
	        	// Only "true" or "false", in any case after trimming, are accepted; anything else
	        	// throws instead of being read as false by parseBoolean.
	        	if (Boolean.TRUE.toString().compareTo(prettyPrint) != 0 && 
	        			Boolean.FALSE.toString().compareTo(prettyPrint) != 0){
	        		sCurrentClassLog.warn("pretty-print is invalid: " + prettyPrint);
	        		throw new RuntimeException ("pretty-print parameter is invalid: " + prettyPrint
	        				+ ". it should be \"true\" or \"false\"");
	        	}
	        		        	
	        	get.setPrettyPrint(Boolean.parseBoolean(prettyPrint));
	        	queryProperties.remove(ParametersList.sPrettyPrint);
	        }
	        
	        if (queryProperties.containsKey(ParametersList.sSamplingLevel)) {
	        	get.setSamplingLevel(queryProperties.get(ParametersList.sSamplingLevel).trim());
	        	queryProperties.remove(ParametersList.sSamplingLevel);
	        }
			
	        
	        //add unknown key-value in the query to google analytics
	        //these parameters are considered as custom parameter
	        Map<String, Object> extraParameters = new HashMap<String, Object>();
	        // Any key still left here, known to the API or not, is sent with the request.
	        for (String parameterName : queryProperties.keySet()) {
	        	extraParameters.put(parameterName, queryProperties.get(parameterName));
	        }
	        get.setUnknownKeys(extraParameters);
			

			mCurrentGet = get;
		}
		catch(IOException exce) {
			sCurrentClassLog.error(exce);
			// Callers see failures while building the request as an unchecked exception.
			throw new RuntimeException("Failed to fetch data." + exce);
		}
	}
	
	private GaData ExecuteQuery(Analytics.Data.Ga.Get get) throws IOException {		
		// Only GoogleJsonResponseException is retried, after HandleGoogleJsonResponseException
		// deals with it; other IOExceptions propagate at once, and the first success returns
		// immediately.
		for (int retryIndex = 1; retryIndex <= GAnalyticsConfig.sRetryTimes; ++retryIndex) {
			try {
				return get.execute();
			} catch (GoogleJsonResponseException googleJsonResponseException) {										
				HandleGoogleJsonResponseException(googleJsonResponseException);																
			}
		}
		// Reached only when every attempt failed with a JSON error response and the handler did
		// not throw.
		sCurrentClassLog.error("query is failed after trying " +Integer.toString(GAnalyticsConfig.sRetryTimes)+" times.");
		throw new RuntimeException("Failed to fetch data from Google Analytics!");
	}
	
	private GAnalyticsResultSet FillResultTable(GAnalyticsResultSet resultTable, List<List<String>> gaRows) {
		
		if (gaRows == null || resultTable == null) {
			return resultTable;
		}
				
		// Cell i of each row is converted with column i's type, so the row's cell order must match
		// the column order built in Fetch.
		int[] columnDataTypes = resultTable.GetColumnTypes();
		for (List<String> rowData : gaRows) 			
		{
			ArrayList<Object> rowDataWithCorrectDataType = new ArrayList<Object>();
			 for (int i = 0; i < rowData.size(); i++) {
				 switch (columnDataTypes[i]) {
				 case 1:
					 // A non-numeric cell in a numeric column throws NumberFormatException.
					 rowDataWithCorrectDataType.add(Integer.parseInt(rowData.get(i)));
					 break;
				 case 6:
					 rowDataWithCorrectDataType.add(Double.parseDouble(rowData.get(i)));
					 break;
				 default:
					 rowDataWithCorrectDataType.add(rowData.get(i));
					 break;
				 }
			 }			
			 resultTable.AddRow(rowDataWithCorrectDataType.toArray());			
		}
		
		return resultTable;
	}
}
