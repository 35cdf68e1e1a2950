/*
 * Log4j appender that sends each formatted event to a native writer or, when the static flag is
 * off, to standard output.
 */
package com.ralrerix.database.pig;

import java.io.Writer;

import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

public class MSTRLogAppender extends WriterAppender
{
  private Writer mWriter = null;
public static boolean sUseNativeLog = true;

  static public boolean useNativeLog()
  {
    return sUseNativeLog;
  }

  public MSTRLogAppender()
  {
    if(MSTRLogAppender.useNativeLog())
    {
      mWriter = new MSTRLogWriter();
    }
    else
    {
      mWriter = new SimpleLogWriter();
    }
    this.setWriter(mWriter);
  }
  
  @Override
  protected void subAppend(LoggingEvent event)
  {
    // Set the level first: the native writer tags every following write with the level of the last
    // event.
    if (mWriter instanceof MSTRLogWriter )
    {
      ((MSTRLogWriter)mWriter).setEvent(event);
    }
    this.qw.write(this.layout.format(event));
  }
}
