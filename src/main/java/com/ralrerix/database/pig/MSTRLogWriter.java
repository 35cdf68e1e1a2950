/*
 * Writer that forwards every written string to a native method, along with a level code taken from
 * the most recent log event.
 */
package com.ralrerix.database.pig;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

class MSTRLogWriter extends Writer
{
  private int mMSTRLevel = MSTRLogLevel.ERROR;
  
  /**
   * Maps log4j levels by threshold: ERROR and FATAL give ERROR, INFO and WARN give INFO, and
   * anything lower gives TRACE.
   */
  void setEvent(LoggingEvent event)
  {
    int level = event.getLevel().toInt();
    if (level >= Level.ERROR_INT)
    {
      mMSTRLevel = MSTRLogLevel.ERROR;
    }
    else if (level >= Level.INFO_INT)
    {
      mMSTRLevel = MSTRLogLevel.INFO;
    }
    else
    {
      mMSTRLevel = MSTRLogLevel.TRACE;
    }
  }
  
  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {
    write(new String(cbuf, off, len));
  }
 
  @Override
  public void write(String str) throws IOException {
    writeLog(mMSTRLevel, str);
  }
  
  @Override
  public void flush() throws IOException {}
  
  @Override
  public void close() throws IOException {}
  
  public native void writeLog(int mstrLevel, String str);
}
