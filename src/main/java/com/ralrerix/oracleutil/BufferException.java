package com.ralrerix.oracleutil;

/** Checked exception thrown when a buffer operation or a search fails.
 *  
 */
public class BufferException extends Exception
{
	/** Revision marker */
	private static String footprint = "$Revision: #1 $";
}
