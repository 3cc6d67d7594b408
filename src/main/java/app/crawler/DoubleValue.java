/*
 * Represents a double constant in a ConstantPool. It can be read from and written to a binary
 * stream as a one-byte tag of 6 followed by the 8-byte double. It can also be copied into another
 * pool by value.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

class DoubleValue extends PoolEntry {
  static final int TYPE_DOUBLE = 6;

  double value;

  public DoubleValue(double d, int index)
  {
    super(index);
    
    this.value = d;
  }

  public DoubleValue(DataInputStream in, int index) throws IOException
  {
    super(index);

    // DataInputStream.readDouble consumes 8 bytes, so the caller must already have consumed the
    // tag byte.
    this.value = in.readDouble();
  }

  public int hashCode()
  {
    // Folds the 64-bit pattern into 32 bits the same way Double.hashCode does.
    long v = Double.doubleToLongBits(this.value);
    
    return (int) (v ^ (v >>> 32));
  }

  public boolean equals(Object obj)
  {
    return ((obj instanceof DoubleValue) &&
            ((DoubleValue) obj).value == this.value);
  }

  public int getTag()
  {
    return TYPE_DOUBLE;
  }

  /**
   * Ignores src and map and returns whatever dest.addDouble returns for this value.
   */
  public int compareTo(ConstantPool src, ConstantPool dest, Map map)
  {
    return dest.addDouble(this.value);
  }

  public void writeTo(DataOutputStream out) throws IOException
  {
    out.writeByte(TYPE_DOUBLE);

    out.writeDouble(this.value);
  }

  public void printTo(PrintWriter out)
  {
    out.print("Double ");
    out.println(this.value);
  }
}
