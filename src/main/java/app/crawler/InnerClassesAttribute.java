package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * <code>InnerClasses_attribute</code>.
 *
 */
public class InnerClassesAttribute extends AttributeInfo {
    /**
     * <code>InnerClasses_attribute</code>の名前。
     */
    public static final String ATTR_NAME = "InnerClasses";

    InnerClassesAttribute(ConstantPool cp, int n, DataInputStream in)
        throws IOException
    {
        super(cp, n, in);
    }

    private InnerClassesAttribute(ConstantPool cp, byte[] info) {
        super(cp, ATTR_NAME, info);
    }

    /**
     * Constructs an inner class attribute. The initial value of the
     * <code>number_of_classes</code> field is zero.
     *
     * @param cp    the constant pool.
     */
    public InnerClassesAttribute(ConstantPool cp) {
        // The body is a u2 number_of_classes followed by 8-byte entries: inner class index, outer
        // class index, inner name index and access flags. A fresh attribute holds only a zero
        // count.
        super(cp, ATTR_NAME, new byte[2]);
        ByteUtil.writeU16(0, get(), 0);
    }

    /**
     * Returns the number of the inner classes.
     */
    public int getCount() {
        return ByteUtil.readU16(get(), 0);
    }

    /**
     * Returns the <code>inner_class_info_index</code> at the specified index.
     *
     * @param nth   0, 1, 2, ...
     * @see #getCount()
     */
    public int getInnerClassIndex(int nth) {
        // Entry nth starts at byte 2 + nth * 8. Callers must keep 0 <= nth < getCount(), because
        // offsets are not checked against the count.
        return ByteUtil.readU16(get(), nth * 8 + 2);
    }

    /**
     * Returns the class name specified by
     * <code>inner_class_info_index</code> located at
     * the specified index.
     *
     * @return null if the class index is 0.
     */
    public String getInnerClassName(int nth) {
        int i = getInnerClassIndex(nth);
        // Index 0 means no class is recorded, so null is returned instead of looking it up in the
        // pool.
        if (i == 0)
            return null;
        else
            return constantPool.getClassName(i);
    }

    /**
     * Sets <code>inner_class_info_index</code> at the specified index.
     */
    public void setInnerClassIndex(int nth, int index) {
        ByteUtil.writeU16(index, get(), nth * 8 + 2);
    }

    /**
     * Returns the <code>outer_class_info_index</code> at the specified index.
     *
     * @param nth   0, 1, 2, ...
     * @see #getCount()
     */
    public int getOuterClassIndex(int nth) {
        return ByteUtil.readU16(get(), nth * 8 + 4);
    }

    /**
     * Returns the class name specified by
     * <code>outer_class_info_index</code> located at
     * the specified index.
     *
     * @return null if the class index is 0.
     */
    public String getOuterClassName(int nth) {
        int i = getOuterClassIndex(nth);
        if (i == 0)
            return null;
        else
            return constantPool.getClassName(i);
    }

    /**
     * Sets <code>outer_class_info_index</code> at the specified index.
     */
    public void setOuterClassIndex(int nth, int index) {
        ByteUtil.writeU16(index, get(), nth * 8 + 4);
    }

    /**
     * Returns the <code>inner_name_index</code> at the specified index.
     *
     * @param nth   0, 1, 2, ...
     * @see #getCount()
     */
    public int getInnerNameIndex(int nth) {
        return ByteUtil.readU16(get(), nth * 8 + 6);
    }

    /**
     * Returns the simple name referenced by <code>inner_name_index</code>
     * at the specified index.
     *
     * @return null if <code>inner_name_index</code> is 0.
     */
    public String getInnerName(int nth) {
        int i = getInnerNameIndex(nth);
        if (i == 0)
            return null;
        else
            return constantPool.getUtf8(i);
    }

    /**
     * Sets <code>inner_name_index</code> at the specified index.
     */
    public void setInnerNameIndex(int nth, int index) {
        ByteUtil.writeU16(index, get(), nth * 8 + 6);
    }

    /**
     * Returns <code>inner_class_access_flags</code> at the specified index.
     */
    public int getAccessFlags(int nth) {
        // Flags are the last u2 of the entry. For nth = 1 the entry starts at byte 10 and the
        // flags sit at bytes 16-17.
        return ByteUtil.readU16(get(), nth * 8 + 8);
    }

    /**
     * Sets <code>inner_class_access_flags</code> at the specified index.
     */
    public void setAccessFlags(int nth, int flags) {
        ByteUtil.writeU16(flags, get(), nth * 8 + 8);
    }

    /**
     * Appends an entry of <code>classes</code> to this attribute.
     *
     * @param inner     the inner class name.
     * @param outer     the outer class name.
     * @param name      the simple class name.
     * @param flags     the access flags.
     */
    public void addInnerClass(String inner, String outer, String name,
                              int flags)
    {
        // The pool entries are added before the indices are appended, so the stored indices refer
        // to entries in this attribute's pool.
        int i = constantPool.addClassInfo(inner);
        int o = constantPool.addClassInfo(outer);
        int n = constantPool.addUtf8(name);
        addInnerClassIndices(i, o, n, flags);
    }

    /**
     * Appends an entry of <code>classes</code> to this attribute.
     *
     * @param inner     the inner class index.
     * @param outer     the outer class index.
     * @param name      the simple class name index.
     * @param flags     the access flags.
     */
    public void addInnerClassIndices(int inner, int outer, int name,
                                     int flags)
    {
        byte[] data = get();
        int len = data.length;
        byte[] newData = new byte[len + 8];
        // Copying starts at byte 2 because the count in bytes 0-1 is rewritten just below.
        for (int i = 2; i < len; i++)
            newData[i] = data[i];

        int n = ByteUtil.readU16(data, 0);
        ByteUtil.writeU16(n + 1, newData, 0);
        // The new entry goes at the old end. With one entry (len 10), the array grows to 18 bytes,
        // the entry fills bytes 10-17 and the count becomes 2.
        ByteUtil.writeU16(inner, newData, len);
        ByteUtil.writeU16(outer, newData, len + 2);
        ByteUtil.writeU16(name, newData, len + 4);
        ByteUtil.writeU16(flags, newData, len + 6);
        set(newData);
    }

    /**
     * Removes an entry of <code>classes</code> at the specified index.
     *
     * @param nth   0, 1, 2, ...
     * @return the number of inner classes after removing an entry.
     */
    public int removeInnerClass(int nth) {
        byte[] data = get();
        int len = data.length;
        // Fewer than 10 bytes means there is not even one full entry to remove.
        if (len < 10)
            return 0;       // cannot remove it.

        int n = ByteUtil.readU16(data, 0);
        int nthPos = 2 + nth * 8;

        // An index at or past the count leaves the data unchanged and returns the current count.
        if (n <= nth)
            return n;

        byte[] newData = new byte[len - 8];
        ByteUtil.writeU16(n - 1, newData, 0);
        int i = 2;
        int j = 2;
        // The 8 bytes starting at the entry are skipped. With count 3 and nth 1, bytes 10-17 are
        // dropped and 18 bytes remain.
        while (i < len) {
            if (i == nthPos) {
                i += 8;
                continue;
            }
            newData[j++] = data[i++];
        }
        set(newData);
        return n - 1;
    }

    @Override
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        byte[] src = get();
        byte[] dest = new byte[src.length];
        ConstantPool cp = getConstantPool();
        InnerClassesAttribute attr
            = new InnerClassesAttribute(newCp, dest);
        int n = ByteUtil.readU16(src, 0);
        ByteUtil.writeU16(n, dest, 0);
        int j = 2;
        for (int i = 0; i < n; i++) {
            int innerClass = ByteUtil.readU16(src, j);
            int outerClass = ByteUtil.readU16(src, j + 2);
            int innerName = ByteUtil.readU16(src, j + 4);
            int innerAccess = ByteUtil.readU16(src, j + 6);
            // Each non-zero index is re-created in newCp, with class names possibly renamed
            // through classnames. Zero means none and is kept as 0. Access flags are copied
            // unchanged.
            if (innerClass != 0)
                innerClass = cp.copyEntry(innerClass, newCp, classnames);
            ByteUtil.writeU16(innerClass, dest, j);
            if (outerClass != 0)
                outerClass = cp.copyEntry(outerClass, newCp, classnames);
            ByteUtil.writeU16(outerClass, dest, j + 2);
            if (innerName != 0)
                innerName = cp.copyEntry(innerName, newCp, classnames);
            ByteUtil.writeU16(innerName, dest, j + 4);
            ByteUtil.writeU16(innerAccess, dest, j + 6);
            j += 8;
        }

        return attr;
    }
}
