/*
 * Abstracts one HTTP exchange: callers set headers and write the body, then read the response
 * code, message and body, with connect and disconnect opening and closing it.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract interface HttpConnection
{
  public abstract void setHeader(String name, String value);
  
  public abstract OutputStream getOutputStream()
    throws IOException;
  
  public abstract void finishOutput()
    throws IOException;
  
  public abstract int getResponseCode();
  
  public abstract String getResponseMessage();
  
  public abstract InputStream getInputStream()
    throws IOException;
  
  public abstract void connect()
    throws IOException;
  
  public abstract void disconnect()
    throws IOException;
}
