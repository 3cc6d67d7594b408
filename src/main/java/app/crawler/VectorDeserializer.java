/*
 * Builds a Vector from values read off the data source and returns an Enumeration over it, not the
 * Vector. A single instance is shared and created lazily on the first getInstance call.
 */
package app.crawler;

import java.io.IOException;
import java.util.Vector;

public class VectorDeserializer extends Deserializer2 {
  private static VectorDeserializer INSTANCE;
  
  public static VectorDeserializer getInstance()
  {
	  if( INSTANCE == null )
		  INSTANCE = new VectorDeserializer();
	  return INSTANCE;
  }

  @Override
  public Object readList(AbstractDataSource in, int length)
    throws IOException
  {
    Vector list = new Vector();

    in.indexOf(list);
    
    while (! in.hasMore())
      list.add(in.readValue());
    in.writeEnd();

    return list.elements();
  }
}
