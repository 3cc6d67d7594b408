/*
 * Holds a class-file Exceptions attribute as raw bytes in info: a two-byte big-endian count, then
 * one two-byte constant-pool class index per declared exception. Constructors read it from a
 * stream, start it empty, or copy another attribute into a new constant pool. The getters decode
 * info on each call, and the setters rebuild it whole, adding class entries to the constant pool
 * when given names.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class ExceptionsAttribute
  extends AttributeInfo
{
  public static final String ATTRIBUTE_NAME = "Exceptions";
  
  ExceptionsAttribute(ConstantPool cp, int n, DataInputStream in)
    throws IOException
  {
    super(cp, n, in);
  }
  
  private ExceptionsAttribute(ConstantPool cp, ExceptionsAttribute src, Map classnames)
  {
    super(cp, "Exceptions");
    copyFrom(src, classnames);
  }
  
  public ExceptionsAttribute(ConstantPool cp)
  {
    super(cp, "Exceptions");
    // Two zero bytes mean a count of zero, so getNumberOfExceptions returns 0 and the array
    // getters return null.
    byte[] data = new byte[2];
    data[1] = 0;
    data[0] = 0;
    this.info = data;
  }
  
  @Override
  public AttributeInfo copy(ConstantPool newCp, Map classnames)
  {
    return new ExceptionsAttribute(newCp, this, classnames);
  }
  
  private void copyFrom(ExceptionsAttribute srcAttr, Map classnames)
  {
    ConstantPool srcCp = srcAttr.constantPool;
    ConstantPool destCp = this.constantPool;
    byte[] src = srcAttr.info;
    int num = src.length;
    byte[] dest = new byte[num];
    // The first two bytes hold the count; each following pair is a class index
    dest[0] = src[0];
    dest[1] = src[1];
    for (int i = 2; i < num; i += 2)
    {
      // Each index is re-created in destCp by copyEntry, which may return a different index, with
      // classnames passed through; the count bytes are copied unchanged.
      int index = ByteUtil.readU16(src, i);
      ByteUtil.writeU16(srcCp
        .copyEntry(index, destCp, classnames), dest, i);
    }
    this.info = dest;
  }
  
  public int[] getClassIndexes()
  {
    byte[] blist = this.info;
    int n = blist.length;
    // No entries yields null, not an empty array.
    if (n <= 2) {
      return null;
    }
    // Entries follow the two count bytes, e.g. 6 bytes hold 2 indexes.
    int[] elist = new int[n / 2 - 1];
    int k = 0;
    for (int j = 2; j < n; j += 2) {
      // Big-endian join, e.g. bytes 0x01 and 0x2A give 298.
      elist[(k++)] = ((blist[j] & 0xFF) << 8 | blist[(j + 1)] & 0xFF);
    }
    return elist;
  }
  
  public String[] getExceptionNames()
  {
    byte[] blist = this.info;
    int n = blist.length;
    if (n <= 2) {
      return null;
    }
    String[] elist = new String[n / 2 - 1];
    int k = 0;
    for (int j = 2; j < n; j += 2)
    {
      int index = (blist[j] & 0xFF) << 8 | blist[(j + 1)] & 0xFF;
      elist[(k++)] = this.constantPool.getClassName(index);
    }
    return elist;
  }
  
  public void setClassIndexes(int[] elist)
  {
    int n = elist.length;
    // e.g. three indexes need 8 bytes: 2 for the count, 6 for the entries.
    byte[] blist = new byte[n * 2 + 2];
    ByteUtil.writeU16(n, blist, 0);
    for (int i = 0; i < n; i++) {
      ByteUtil.writeU16(elist[i], blist, i * 2 + 2);
    }
    this.info = blist;
  }
  
  public void setExceptionNames(String[] elist)
  {
    int n = elist.length;
    byte[] blist = new byte[n * 2 + 2];
    ByteUtil.writeU16(n, blist, 0);
    for (int i = 0; i < n; i++) {
      ByteUtil.writeU16(this.constantPool.addClassInfo(elist[i]), blist, 
        i * 2 + 2);
    }
    this.info = blist;
  }
  
  public int getNumberOfExceptions()
  {
    // Derived from the byte length, not from the stored count.
    return this.info.length / 2 - 1;
  }
  
  public int getClassIndex(int nth)
  {
    // nth is zero-based, so 0 reads bytes 2 and 3; an index past the end throws
    // ArrayIndexOutOfBoundsException.
    int index = nth * 2 + 2;
    return (this.info[index] & 0xFF) << 8 | this.info[(index + 1)] & 0xFF;
  }
}
