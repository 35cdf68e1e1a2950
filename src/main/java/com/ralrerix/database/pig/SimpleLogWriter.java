/*
 * Fallback writer that prints each written chunk to standard output on its own line; flush and
 * close do nothing.
 */
package com.ralrerix.database.pig;

import java.io.IOException;
import java.io.Writer;

class SimpleLogWriter extends Writer
{
  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {
    write(new String(cbuf, off, len));
  }
 
  @Override
  public void write(String str) throws IOException {
    System.out.println(str);
  }
  
  @Override
  public void flush() throws IOException {}
  
  @Override
  public void close() throws IOException {}
}
