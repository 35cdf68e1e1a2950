/*
 * Parses a "key=value" list, split by a regex the caller gives, into a map that later calls can
 * extend or replace. Keys must be unique across everything parsed since the last whole
 * replacement.
 */
package com.ralrerix.database.cloud.GAnalytics.supportClasses;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsParameters {
	
	private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsParameters.class);
	
	private Map<String,String> mParametersMap = new HashMap<String,String>();
	
	public GAnalyticsParameters(){}
	
	public GAnalyticsParameters(String paramString, String splitRegex) {
		ParseParameters(paramString, splitRegex);
	}
	
	/**
	 * Adds to the current pairs; a key already present throws rather than overriding.
	 */
	public void SetPartialNewParameters(String paramString, String splitRegex) {
		ParseParameters(paramString, splitRegex);
	}
	
	public void SetWholeNewParameters(String paramString, String splitRegex) {
		Clear();
		ParseParameters(paramString, splitRegex);
	}
	
	/**
	 * Returns the live internal map, not a copy.
	 */
	public Map<String,String> GetCloudServiceParametersMap() {
		return mParametersMap;
	}
	
	private void Clear() {
		mParametersMap.clear();
	}
	
	private void ParseParameters(String paramString, String splitRegex) {
		if(null == paramString || paramString.isEmpty()) return;
		
		// 1. Trim the whitespace in header and tail
		String trimmedParam = paramString.replaceAll("\\s+$", "").replaceAll("^\\s+","");
		
		// 2. Split into 'paramName=value' pairs
		String[] paramsArray = trimmedParam.split(splitRegex);
		
		for(String s:paramsArray) {
			int equal = s.indexOf('=');
			// Splitting happens at the first '=', so "a=b=c" maps a to "b=c". No '=', a leading
			// '=' or an empty element from "&&" throws. Pairs parsed before the failure stay in
			// the map.
			if(equal <= 0) {
				String errorInfo = "This parameter is incorrect: \"" + s +"\". Now we only support \"parameter=value\"";
				sCurrentClassLog.error(errorInfo);
				throw new RuntimeException(errorInfo);
			}
			String key = s.substring(0,equal);
			String value = s.substring(equal + 1);
			if(!mParametersMap.containsKey(key)) {
				mParametersMap.put(key, value);
			} else {
				String errorInfo = "Please check input parameter, at least \"" + key + "\" is repeated.";
				sCurrentClassLog.error(errorInfo);
				throw new RuntimeException(errorInfo);
			}
		}
	}
	
}
