package app.crawler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * A padding entry with tag 0 that writes no bytes.
 */
class PaddingChunk extends PoolEntry {
  public PaddingChunk(int startIndex) {
    super(startIndex);
  }

  @Override
  public int getTag()
  {
    return 0;
  }

  /**
   * Padding maps to the next index of the destination pool.
     * @param old
     * @param readPool
     * @param cb
   */
  @Override
  public int compareTo(ConstantPool old, ConstantPool readPool,
		       Map cb)
  {
    // Padding maps to whatever index the read pool hands out next.
    return readPool.nextIndex();
  }

  @Override
  public void writeTo(DataOutputStream os) throws IOException
  {
  }

  @Override
  public void printTo(PrintWriter out)
  {
    out.println("padding");
  }
}
