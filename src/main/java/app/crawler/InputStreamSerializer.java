/*
 * Serializes an InputStream by writing its contents through the encoder, and writes a list-end
 * marker in place of a null stream.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSerializer extends AbstractSerializer
{
  @Override
  public void writeObject(Object obj, AbstractEncoder out) throws IOException
  {
    InputStream is = (InputStream)obj;

    if (is == null) {
      out.writeListEnd();
    } else
      out.writeStream(is);
  }
}
