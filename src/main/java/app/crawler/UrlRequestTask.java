/*
 * Runnable that sends one queued task to an application base URL. run joins the base URL with the
 * task path, takes the task's headers and hands them, with the optional payload and content type,
 * to the subclass's send. Any exception, including one from send, is logged through
 * ErrorHelper.logChecked rather than thrown.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Map;

public abstract class UrlRequestTask
  implements Serializable, Runnable
{
  private static final long serialVersionUID = 4984284290239092215L;
  private String appUrl;
  private QueueTask task;
  private byte[] payload;
  private String contentType;
  
  public UrlRequestTask(String appUrl, QueueTask task)
  {
    this.appUrl = appUrl;
    this.task = task;
  }
  
  /**
   * payload and contentType stay null when the shorter constructors are used, and are passed on to
   * send as null.
   */
  public UrlRequestTask(String appUrl, QueueTask task, byte[] payload)
  {
    this.appUrl = appUrl;
    this.task = task;
    this.payload = payload;
  }
  
  public UrlRequestTask(String appUrl, QueueTask task, byte[] payload, String contentType)
  {
    this.appUrl = appUrl;
    this.task = task;
    this.payload = payload;
    this.contentType = contentType;
  }
  
  @Override
  public void run()
  {
    try
    {
      String urlString = this.appUrl;
      // Avoid a doubled slash when joining the base URL and the task path
      if ((this.task.getUrl().startsWith("/")) && (urlString.endsWith("/"))) {
        urlString = urlString + this.task.getUrl().substring(1);
      } else {
        urlString = urlString + this.task.getUrl();
      }
      Map<String, String> propertys = this.task.getHeaders();
      
      send(urlString, propertys, this.payload, this.contentType);
      
      // References are cleared only after a normal send; a second run then fails on the null task
      // and is only logged.
      this.payload = null;
      this.task = null;
      this.appUrl = null;
    }
    catch (Exception e)
    {
      ErrorHelper.logChecked(e);
    }
  }
  
  protected abstract void send(String url, Map<String, String> headers, byte[] payload, String contentType);
}
