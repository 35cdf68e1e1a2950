/*
 * Integer log-level codes shared by the native writer and the executor's level mapping.
 */
package com.ralrerix.database.pig;

class MSTRLogLevel {
	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFO = 2;
	public static final int TRACE = 3;
}
