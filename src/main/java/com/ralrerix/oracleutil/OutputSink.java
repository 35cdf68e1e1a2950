package com.ralrerix.oracleutil;

/** Recipient of the strings written by a UtilStringStream.
 *  
 */
public interface OutputSink
{
	/** Revision marker */
	static String footprint = "$Revision: #1 $";
}
