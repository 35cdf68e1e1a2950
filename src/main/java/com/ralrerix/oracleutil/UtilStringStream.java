package com.ralrerix.oracleutil;

/** Interface of classes that can write a string to an output sink.
 *  
 *  <p>Implementations of this interface implement a single-argument method
 *  to send an entire string to the output sink.
 *  
 */
public interface UtilStringStream
{
	/** Revision marker */
	static String footprint = "$Revision: #1 $";

	 /** Write string to output sink.
	   *  
	   *  @param str				string to output
	   *  @param oSink			sink recipient of string
	   *  @throws Exception		if writing fails
	   */
	 public void write (String str, OutputSink oSink) throws Exception;
	 
}
