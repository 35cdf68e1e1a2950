/*
 * Bridges framed byte messages to driver calls: execute takes one request buffer, checks its
 * header, decodes it into a request object and returns the encoded reply. The constructor tries to
 * load a list of driver classes, ignoring failures, then sets up tracing and a context. A type-31
 * message goes through connect, which stores the resulting driverConnection; every other type is
 * handed to that stored connection, so a connect must succeed before other requests can be served.
 * The reply buffer and calendar are per-instance state reused across calls, and malformed input
 * gets the canned protocolError reply instead of an exception.
 */
package com.ralrerix.phoenix.api.core;

import com.ralrerix.phoenix6_00_0225.api.core.dd_;
import com.ralrerix.phoenix6_00_0225.api.core.ddaa;
import com.ralrerix.phoenix6_00_0225.api.core.ddn;
import com.ralrerix.phoenix6_00_0225.api.ddf;
import com.ralrerix.phoenix6_00_0225.sql.ddac;
import com.ralrerix.phoenix6_00_0225.sql.ddbg;
import com.ralrerix.phoenix6_00_0225.sql.ddj;
import com.ralrerix.phoenix6_00_0225.sql.result.dda;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JniCommunicator
{
  static String revision = "$Revision: #1 $";
  private final ddf context;
  /**
   * Passed to each encoder and replaced by what its d() returns; execute returns this field's
   * current array, not a copy made here.
   */
  private byte[] replyBuffer = new byte[4096];
  private final ddn traceLogger;
  /**
   * Shared static reply returned by abort to every caller, so changing its contents would alter
   * every later abort reply.
   */
  private static final byte[] protocolError = new byte[37];
  /**
   * A message needs at least a type byte plus a four-byte length: 1 + 4 = 5.
   */
  private static final int MIN_MESSAGE_LENGTH = 5;
  /**
   * Used for both decoding and encoding on every call; with replyBuffer and driverConnection it is
   * mutable state shared by all calls on this instance.
   */
  private final GregorianCalendar calendar = new GregorianCalendar();
  /**
   * Null until a type-31 connect succeeds; replaced by each later successful connect.
   */
  private ddbg driverConnection;
  /**
   * Compared against the four bytes at offset 4 of a type-0 message in checkForOldConnect.
   */
  private static final int OLD_CONNECT_TYPE = 17;
  
  // Canned reply message carrying the text "ABORT"
  static
  {
    protocolError[0] = 2;
    protocolError[4] = 37;
    protocolError[9] = 5;
    protocolError[20] = 65;
    protocolError[21] = 66;
    protocolError[22] = 79;
    protocolError[23] = 82;
    protocolError[24] = 84;
  }
  
  /**
   * Each Class.forName sits in its own try, so a missing or failing driver class is skipped
   * without stopping the rest; loading a class runs its static initializer, which is where JDBC
   * drivers conventionally register themselves.
   */
  public JniCommunicator(String jdbcClass, String driverVersion)
  {
    try
    {
      Class.forName("com.ralrerix.jdbc.acton.ActOnDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.adp.ADPDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.amazons3.AmazonS3Driver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.box.BoxDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.cassandra.CassandraDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.concur.ConcurDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.dynamicscrm.DynamicsCRMDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.elasticsearch.ElasticSearchDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.eloqua.EloquaDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.googleanalytics.GoogleAnalyticsDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.googlebigquery.GoogleBigQueryDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.googlebigtable.GoogleBigTableDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.hbase.HBaseDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.hbase.HBaseDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.hubspot.HubSpotDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.jira.JiraDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.kintone.KintoneDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.marketo.MarketoDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.marvel.MarvelDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.miniords.MiniOrdsDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.mongodb.MongoDBDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.normand.NormandDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.odata.ODataDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.onedrive.OneDriveDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.oraclesalescloud.OracleSalesCloudDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.oracleservicecloud.OracleServiceCloudDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.ords.ORDSDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.pardot.PardotDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.paypal.PayPalDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.restful.RestfulDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.rollbase.RollbaseDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.sforce.SForceDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.servicenow.ServiceNowDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.solr.SolrDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.splunk.SplunkDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.sugarcrm.SugarCRMDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.sumologic.SumoLogicDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.swagger.SwaggerDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.teamcity.TeamCityDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.teampulse.TeamPulseDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.telligent.TelligentDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.twilio.TwilioDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.twitter.TwitterDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.xactly.XactlyDriver");
    }
    catch (Throwable t) {}
    try
    {
      Class.forName("com.ralrerix.jdbc.zendesk.ZendeskDriver");
    }
    catch (Throwable t) {}
    ddbg.a(driverVersion, jdbcClass);
    // The derived trace name becomes the suffix of the java.util.logging logger name below.
    String traceName = ddbg.j(jdbcClass);
    
    Logger javaLogger = Logger.getLogger("datadirect.cloud.drivercommunication." + traceName);
    
    this.traceLogger = new ddn(javaLogger);
    
    // The context gets a null first argument and shares the trace logger; connect passes it to
    // ddbg.a for every connect request.
    this.context = new ddf(null, this.traceLogger);
  }
  
  /**
   * Checks in order that the buffer is non-empty, at least 5 bytes, and that its length field lies
   * between 5 and the buffer size; each failure returns protocolError. Only the first len bytes
   * are decoded, so trailing bytes are ignored and, when tracing, reported.
   */
  public byte[] execute(byte[] inputBytes)
  {
    if ((inputBytes == null) || (inputBytes.length <= 0)) {
      return abort("Invalid request buffer");
    }
    if (this.traceLogger.i()) {
      // The raw bytes are logged before the length checks, so even a rejected request appears in
      // the trace.
      logBytes(inputBytes, true);
    }
    if (inputBytes.length < MIN_MESSAGE_LENGTH) {
      return abort("Invalid request buffer length");
    }
    // Big-endian length from bytes 1 to 4; for example 00 00 00 40 gives 64, which passes only if
    // the buffer holds at least 64 bytes.
    int len = extractInt(inputBytes, 1);
    
    if ((len < MIN_MESSAGE_LENGTH) || (len > inputBytes.length)) {
      return abort("Invalid request message length");
    }
    if ((this.traceLogger.i()) && (len < inputBytes.length))
    {
      String detailedMessage = "buffer length (" + inputBytes.length + ") is greater than message length (" + len + ")";
      
      this.traceLogger.a(detailedMessage).a(Level.CONFIG, "JniCommunicator.inputBytes");
    }
    try
    {
      // The inner catch turns any failure in decoding or handling into an encoded error reply; the
      // outer catch only sees failures while building that error reply and then falls back to
      // abort.
      try
      {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(inputBytes, 0, len);
        
        DataInputStream dataStream = new DataInputStream(inputStream);
        
        // read() consumes the type byte, leaving the data stream at offset 1, the same point where
        // the dd_ stream below starts.
        int msgType = dataStream.read();
        // The old-connect check reads the whole buffer rather than just len bytes, and its
        // exception is turned into an error reply by the inner catch.
        if ((msgType == 0) && (inputBytes.length > 20)) {
          checkForOldConnect(inputBytes);
        }
        dd_ stream = new dd_(inputBytes, 1, len - 1, this.calendar);
        
        dda response;
        if (msgType == 31)
        {
          // A connect request is decoded with no connection, since none may exist yet.
          dda request = dda.a(null, null, msgType, dataStream, stream, true);
          
          response = connect(request);
        }
        else
        {
          dda request = dda.a(this.driverConnection, null, msgType, dataStream, stream, true);
          
          // If no connect has succeeded, driverConnection is null, this call throws, and the inner
          // catch replies with an error.
          response = this.driverConnection.a(request);
        }
        ddaa outputStream = new ddaa(this.replyBuffer, this.calendar);
        
        response.a(outputStream, false);
        
        this.replyBuffer = outputStream.d();
      }
      catch (Throwable t)
      {
        // Reply with an error message describing the failure
        dda response = dda.a(t);
        ddaa outputStream = new ddaa(this.replyBuffer, this.calendar);
        
        response.a(outputStream, false);
        
        this.replyBuffer = outputStream.d();
      }
    }
    catch (Throwable t)
    {
      // t.getMessage() may be null; abort only traces it.
      return abort(t.getMessage());
    }
    if (this.traceLogger.i())
    {
      logBytes(this.replyBuffer, false);
      
      logMemoryUsage("JNI after");
    }
    return this.replyBuffer;
  }
  
  /**
   * Reads the first word as a byte count and the second as a type; when the count exceeds 20 and
   * the type is OLD_CONNECT_TYPE, the word at offset 16 must equal 12, or the exception built by
   * ddf.b is thrown. The caller has ensured the buffer is longer than 20 bytes, so the reads up to
   * offset 19 stay in range.
   */
  private final void checkForOldConnect(byte[] inputBytes)
  {
    int numberOfBytes = extractInt(inputBytes, 0);
    if ((numberOfBytes > 20) && (extractInt(inputBytes, 4) == OLD_CONNECT_TYPE))
    {
      int driverVersion = extractInt(inputBytes, 16);
      if (driverVersion != 12) {
        throw ddf.b(12, driverVersion);
      }
    }
  }
  
  /**
   * Traces the message at CONFIG and, when traceLogger.i() is true, dumps the canned reply before
   * returning the shared protocolError array.
   */
  private final byte[] abort(String errorMessage)
  {
    this.traceLogger.a("ProtocolError").a("message", (Object)errorMessage).a(Level.CONFIG, "JniCommunicator.abort");
    if (this.traceLogger.i()) {
      logBytes(protocolError, false);
    }
    return protocolError;
  }
  
  private final dda connect(dda request)
    throws ddac
  {
    // The time-zone string is only built when traceLogger.h() passes.
    if (this.traceLogger.h()) {
      this.traceLogger.a().a("TimeZone", (Object)this.calendar.getTimeZone().toString()).a(Level.FINER, "JniCommunicator.connect");
    }
    dda response = ddbg.a(this.traceLogger, this.context, request);
    // Only a response whose k() is false leads to a new connection, built from its ac() and ab()
    // values and started with a(); otherwise driverConnection keeps its previous value, and the
    // response is still returned for encoding.
    if (!response.k())
    {
      this.driverConnection = ddj.a(response.ac(), response.ab());
      
      this.driverConnection.a();
    }
    return response;
  }
  
  /**
   * Combines four bytes big-endian starting at index; masking with 0xFF stops sign extension, so
   * FF FF FF FE gives -2 and 00 00 01 00 gives 256. The caller must ensure index + 3 is in range.
   */
  public static int extractInt(byte[] inputBytes, int index)
  {
    return ((inputBytes[(index++)] & 0xFF) << 24) + ((inputBytes[(index++)] & 0xFF) << 16) + ((inputBytes[(index++)] & 0xFF) << 8) + (inputBytes[index] & 0xFF);
  }
  
  /**
   * Builds a hex-and-text dump of 32 bytes per row and traces it at CONFIG.
   */
  final void logBytes(byte[] bytes, boolean isRequest)
  {
    StringBuilder sb = new StringBuilder();
    
    byte msgType = bytes[0];
    // A buffer shorter than its header, or than the length its header gives, is dumped as far as it goes
    int len = bytes.length < MIN_MESSAGE_LENGTH ? bytes.length : Math.min(extractInt(bytes, 1), bytes.length);
    
    int vectorStart = Integer.MAX_VALUE;
    int vectorEnd = Integer.MAX_VALUE;
    // Type-0 dumps stop at 20 bytes.
    if ((msgType == 0) && (len > 20)) {
      len = 20;
    }
    // Connect messages carry a length-prefixed block that is masked in the dump
    if ((msgType == 31) && (bytes.length >= 13))
    {
      // The block length sits after the 5-byte header and 4 more bytes, at offset 9, and its data
      // starts at 13; a length of 16 masks offsets 13 to 28. The check on bytes.length keeps the
      // read of offsets 9 to 12 in range.
      int vectorOffset = MIN_MESSAGE_LENGTH + 4;
      vectorStart = vectorOffset + 4;
      
      vectorEnd = vectorStart + extractInt(bytes, vectorOffset);
    }
    int index = 0;
    
    sb.append(dda.m(msgType));
    sb.append(" ");
    
    sb.append(isRequest ? " request: " : " reply: ");
    sb.append(len);
    sb.append(" bytes\r\n");
    int rowIndex;
    // Each pass writes one row; the loop ends once index passes len, or at 1024 bytes (32 rows)
    // with a truncation note.
    while (true)
    {
      for (int i = index; i < index + 32; i++)
      {
        if (i < len)
        {
          byte b;
          // Bytes inside the masked block are replaced by a fixed value in the hex column and by
          // '*' in the text column, so the block's contents never reach the log.
          if ((i >= vectorStart) && (i < vectorEnd)) {
            b = -52;
          } else {
            b = bytes[i];
          }
          sb.append(byteToHex(b));
        }
        else
        {
          sb.append("  ");
        }
        sb.append(' ');
      }
      sb.append("        ");
      for (rowIndex = index; rowIndex < index + 32; rowIndex++) {
        if (rowIndex < len)
        {
          char c;
          if ((rowIndex >= vectorStart) && (rowIndex < vectorEnd)) {
            c = '*';
          } else {
            c = byteToASCII(bytes[rowIndex]);
          }
          sb.append(c);
        }
        else
        {
          sb.append(' ');
        }
      }
      sb.append("\r\n");
      
      index += 32;
      if (index > len)
      {
        sb.append("\r\n");
        break;
      }
      if (index >= 1024)
      {
        sb.append("(truncating output)\r\n");
        break;
      }
    }
    
    this.traceLogger.a(sb.toString()).a(Level.CONFIG, "JniCommunicator.logBytes");
  }
  
  /**
   * Dumps from extraOffset to the end of the array, starting rows at the 32-byte boundary below
   * extraOffset and leaving earlier cells blank; for example, offset 70 starts the row at 64 with
   * six blank cells. Unlike logBytes, it has no masking and no 1024-byte cap.
   */
  final void logExtraBytes(byte[] bytes, int extraOffset)
  {
    StringBuilder sb = new StringBuilder();
    int extraLength = bytes.length;
    int index = extraOffset - extraOffset % 32;
    
    sb.append("offset: " + extraOffset);
    sb.append("  full length: " + extraLength + "\r\n");
    // The do-while writes at least one row, even when extraOffset is at or past the end.
    do
    {
      for (int i = index; i < index + 32; i++) {
        if ((i < extraOffset) || (i >= extraLength)) {
          sb.append("  ");
        } else {
          sb.append(byteToHex(bytes[i]));
        }
        sb.append(' ');
      }
      sb.append("        ");
      for (int i = index; i < index + 32; i++) {
        if ((i < extraOffset) || (i >= extraLength)) {
          sb.append(' ');
        } else {
          sb.append(byteToASCII(bytes[i]));
        }
      }
      sb.append("\r\n");
      
      index += 32;
    } while (index <= extraLength);
    sb.append("\r\n");
    
    this.traceLogger.a(sb.toString()).a(Level.CONFIG, "JniCommunicator.logExtraBytes");
  }
  
  static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  
  static char[] byteToHex(byte b)
  {
    char[] hex = new char[2];
    // Shifting a negative byte sign-extends, so the 0xF mask keeps only the high nibble; 0xAB
    // gives 'A' then 'B'.
    hex[0] = HEX_DIGITS[(b >> 4 & 0xF)];
    
    hex[1] = HEX_DIGITS[(b & 0xF)];
    return hex;
  }
  
  static char byteToASCII(byte b)
  {
    // Printable ASCII 32 to 126 passes through; negative bytes and control codes show as '.'.
    if ((b > 31) && (b < 127)) {
      return (char)b;
    }
    return '.';
  }
  
  /**
   * Reports heap figures in whole mebibytes, using integer division by 1048576, so 1.5 MiB shows
   * as 1. In-use is total minus free. The figures are added through a calls on the trace logger
   * before the closing a(Level.FINE, message).
   */
  private final void logMemoryUsage(String message)
  {
    Runtime runtime = Runtime.getRuntime();
    long javaMax = runtime.maxMemory();
    long javaTotal = runtime.totalMemory();
    long javaFree = runtime.freeMemory();
    long javaInUse = javaTotal - javaFree;
    
    long factor = 1048576L;
    this.traceLogger.a("Memory Usage");
    this.traceLogger.a("max", javaMax / factor);
    this.traceLogger.a("total", javaTotal / factor);
    this.traceLogger.a("free", javaFree / factor);
    this.traceLogger.a("inUse", javaInUse / factor);
    this.traceLogger.a(Level.FINE, message);
  }
}
