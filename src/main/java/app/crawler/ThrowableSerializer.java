package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Serializer that writes a throwable as its Java-serialized bytes
 * under the "value" field.
 */
public class ThrowableSerializer extends AbstractSerializer {
  /**
   * Writes the object to the output.
     * @param obj
     * @param out
     * @throws java.io.IOException
   */
  @Override
  public void writeObject(Object obj, AbstractEncoder out)
    throws IOException
  {
    if (obj == null) {
      out.writeNull();
      return;
    }

    Class cl = obj.getClass();

    // An object already written is emitted as a reference and nothing more.
    if (out.writeRef(obj))
      return;

    int ref = out.writeDefinition(cl.getName());

    Throwable tr = (Throwable) obj;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);

    try {
      oos.writeObject(tr);

      // For ref below -1, the field name and bytes are written and closed with a map end.
      if (ref < -1) {
        out.writeString("value");
        out.writeBytes(bos.toByteArray());

        out.writeTypeEnd();
      }
      else {
        // For ref -1, a one-field definition named "value" is written before the object begins
        // again.
        if (ref == -1) {
          out.writeLength(1);
          
          out.writeString("value");
          out.writeDefinition(cl.getName());
        }

        out.writeBytes(bos.toByteArray());
      }
    } finally {
      // The streams are closed even when serialization throws.
      oos.close();
      bos.close();
    }
  }
}
