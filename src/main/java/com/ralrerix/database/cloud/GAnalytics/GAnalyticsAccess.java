package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.analytics.Analytics;
import com.ralrerix.database.cloud.GAnalytics.consts.GAnalyticsConfig;
import com.ralrerix.database.cloud.GAnalytics.supportClasses.GAnalyticsParameters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Access to Google Analytics: the host gives a query's parameter string to SetQuery, then reads
 * its rows with Fetch.
 */
public abstract class GAnalyticsAccess {
	private static Log	sCurrentClassLog = LogFactory
			.getLog(GAnalyticsAccess.class);
	
	protected Analytics mAnalytics = null;
	
	/**
	 * A jdbcUrl that is not null or empty replaces the service's root URL. With a null proxyInfo
	 * requests go out directly.
	 */
	public GAnalyticsAccess(GoogleCredential credential, String jdbcUrl, GAnalyticsConnection.ProxyInfo proxyInfo) {
		NetHttpTransport.Builder transport = new NetHttpTransport.Builder();
		if (proxyInfo != null)
			transport.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInfo.mHost, proxyInfo.mPort)));
		Analytics.Builder builder = new Analytics.Builder(transport.build(), GsonFactory.getDefaultInstance(), credential)
				.setApplicationName(GAnalyticsConfig.sAppName);
		if (jdbcUrl != null && !jdbcUrl.isEmpty())
			builder.setRootUrl(jdbcUrl);
		mAnalytics = builder.build();
	}
	
	public abstract GAnalyticsResultSet Fetch(int maxResults) throws IOException;
	
	protected abstract void InitAccess(Map<String, String> queryProperties);
	
	public void SetQuery(String parameters) {
		InitAccess(new GAnalyticsParameters(parameters, GAnalyticsConfig.sParameterSplitRegex)
				.GetCloudServiceParametersMap());
	}
	
	/**
	 * Logs the error and returns, so the caller may try again.
	 */
	protected void HandleGoogleJsonResponseException(GoogleJsonResponseException e) {
		sCurrentClassLog.warn("Google Analytics answered " + e.getStatusCode() + ": " + e.getMessage());
	}
}
