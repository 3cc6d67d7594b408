/*
 * Serializable type and URL pair whose equality and hash use only the URL, so two instances with
 * different types but the same URL are equal.
 */
package app.crawler;

import java.io.Serializable;

public class HessianRemote implements Serializable {

  private String  type;
  private String  url;

  public HessianRemote(String type, String url)
  {
    this.type = type;
    this.url = url;
  }

  public HessianRemote()
  {
  }

  public String getType()
  {
    return type;
  }

  public String getUrl()
  {
    return url;
  }
  
  public void setUrl( String url )
  {
	  this.url = url;
  }

  @Override
  public int hashCode()
  {
    // Throws NullPointerException while url is null, as after the no-argument constructor with no
    // setUrl call.
    return url.hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (! (obj instanceof HessianRemote))
      return false;

    HessianRemote remote = (HessianRemote) obj;

    return url.equals(remote.url);
  }

  @Override
  public String toString()
  {
    return "HessianRemote[" + url + "]";
  }
}
