/*
 * Copies data-source settings from a JNDI Reference into an SForceDataSource when one is rebuilt
 * from a naming lookup. The parent factory loads its own properties first. Then a fixed set of
 * address types is checked one by one, and the string content of each one present is parsed into
 * the matching field or setter. A key that is absent leaves its field at the value it already
 * holds.
 */
package com.ralrerix.jdbcx.sforce;

import com.ralrerix.jdbcx.base6_00_000271.BaseDataSource;
import com.ralrerix.phoenix6_00_0225.jdbcx.dda;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class SForceDataSourceFactory
  extends dda
{
  @Override
  protected void implLoadProperties(Reference ref, BaseDataSource ds)
  {
    // The parent runs first, so if it sets any of the same fields, the value read below is the one
    // kept.
    super.implLoadProperties(ref, ds);
    // This cast requires ds to be an SForceDataSource; any other BaseDataSource fails here with
    // ClassCastException, before any property is read.
    SForceDataSource data_source = (SForceDataSource)ds;
    // Only NullPointerException is caught: if one is raised partway, loading stops there and the
    // properties not yet reached keep their prior values, with nothing reported.
    try
    {
      // Each test assigns and checks string_ref in one step; Reference.get returns the first
      // address of that type, so when a key is duplicated only its first value is used. Every
      // content is cast to String, so an address holding another type throws ClassCastException.
      RefAddr string_ref;
      // Keys are matched by exact, case-sensitive name; most are lowercase, but enablePkChunking,
      // pkChunkSize, portNumber, serverName, enableBulkFetch and enableBulkLoad are camel case,
      // and a reference must use the same spelling.
      if ((string_ref = ref.get("accesstoken")) != null) {
        data_source.accessToken = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("bulkfetchthreshold")) != null) {
        // Integer.parseInt throws NumberFormatException on text such as "" or "10k"; it is not
        // caught here, so it leaves the method and the fields after this one stay unset.
        data_source.bulkFetchThreshold = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("bulkloadasync")) != null) {
        // Boolean.parseBoolean never throws: only "true" in any letter case gives true, so "yes"
        // or "1" sets false.
        data_source.bulkLoadAsync = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("bulkloadconcurrencymode")) != null) {
        data_source.bulkLoadConcurrencyMode = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("bulkloadpollinterval")) != null) {
        data_source.bulkLoadPollInterval = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("bulkloadthreshold")) != null) {
        data_source.bulkLoadThreshold = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("clientid")) != null) {
        data_source.clientId = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("clientsecret")) != null) {
        data_source.clientSecret = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("enablehttpchunking")) != null) {
        data_source.enableHttpChunking = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("enablePkChunking")) != null) {
        data_source.enablePkChunking = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("enablereportparameters")) != null) {
        data_source.enableReportParameters = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("encryptionmethod")) != null) {
        data_source.encryptionMethod = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("loginhost")) != null) {
        data_source.loginHost = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("maxdescribeobjects")) != null) {
        data_source.maxDescribeObjects = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("oauthcode")) != null) {
        data_source.oauthCode = ((String)string_ref.getContent());
      }
      // The key name differs from the field: "scope" fills oauthScope.
      if ((string_ref = ref.get("scope")) != null) {
        data_source.oauthScope = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("pkChunkSize")) != null) {
        data_source.pkChunkSize = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("portNumber")) != null) {
        // Port and server name go through the setters rather than direct field writes, so whatever
        // those setters do is applied to the value.
        data_source.setPortNumber(Integer.parseInt((String)string_ref.getContent()));
      }
      if ((string_ref = ref.get("preexecutecorrelated")) != null) {
        data_source.preExecuteCorrelated = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("proxyhost")) != null) {
        data_source.proxyhost = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("proxypassword")) != null) {
        data_source.proxypassword = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("proxyport")) != null) {
        data_source.proxyport = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("proxyuser")) != null) {
        data_source.proxyuser = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("readahead")) != null) {
        // The key "readahead" fills readAheadThreads.
        data_source.readAheadThreads = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("refreshschema")) != null) {
        data_source.refreshSchema = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("refreshtoken")) != null) {
        data_source.refreshToken = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("securitytoken")) != null) {
        data_source.securityToken = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("serializecreatecolumns")) != null) {
        data_source.serializeCreateColumns = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("serverName")) != null) {
        data_source.setServerName((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("serverpath")) != null) {
        data_source.serverPath = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("enableBulkFetch")) != null) {
        // "enableBulkFetch" and "enableBulkLoad" fill the sf-prefixed fields.
        data_source.sfEnableBulkFetch = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("enableBulkLoad")) != null) {
        data_source.sfEnableBulkLoad = Boolean.parseBoolean((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("stmtcalllimit")) != null) {
        data_source.stmtCallLimit = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("wscompressdata")) != null) {
        // wsCompressData is kept as the raw string, not parsed as a boolean.
        data_source.wsCompressData = ((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("wsfetchsize")) != null) {
        data_source.wsFetchSize = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("wspoolsize")) != null) {
        data_source.wsPoolSize = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("wsretrycount")) != null) {
        data_source.wsRetryCount = Integer.parseInt((String)string_ref.getContent());
      }
      if ((string_ref = ref.get("wstimeout")) != null) {
        data_source.wsTimeout = Integer.parseInt((String)string_ref.getContent());
      }
    }
    catch (NullPointerException ignored) {}
  }
}
