package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 在常量池中对 类(class) 对应一般是这样的
 * 3-byte data.
 *
 *      u1 tag (=ClassConst)
 *      u2 name_index  // Utf8
 *
 *      u2是2个字节，所以可以描述 0xFFFF+1 个常量地址
 */
class ClassConstant extends PoolEntry {

    /*
     * 在常量池中的TAG
     * Tag constant: CONSTANT_Class
     */
    static final int TAG = 7;

    int nameIndex;   // Index of the constant pool entry storing
    // the name of this class as a String.
    //
    /*存储类名字（一般是全名称）（作为String类型）在常量池的索引
     */

    /**
     * 需要 常量在池中的索引
     * Constructs a class constant.  The nameIndex is an index of the constant
     * pool entry storing a String constant that is the name of this
     * class, like "java/lang/String".
     */
    public ClassConstant(int className, int index) { super(index); nameIndex = className; }

    /**
     * Constructs a class constant by reading it from the stream.
     */
    public ClassConstant(DataInputStream in, int index) throws IOException {
        super(index);
        // Read as unsigned 16 bits, so the index is 0 to 65535.
        nameIndex = in.readUnsignedShort();
    }

    /**
     * Hash and equality use only nameIndex, not the pool position, so entries naming the same Utf8
     * index count as duplicates in a cache.
     */
    @Override
    public int hashCode() { return nameIndex; }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClassConstant
                && ((ClassConstant)obj).nameIndex == nameIndex;
    }

    @Override
    public int getTag() {
        return TAG;
    }

    /*
     *   获取这个class类的名字
     *   e.g java/lang/String
     */
    @Override
    public String getSourceName(ConstantPool cp) {
        return cp.getUtf8(nameIndex);
    }

    @Override
    public void renameReferences(ConstantPool cp, String oldName, String newName,
                          HashMap cache) {
        String nameStr = cp.getUtf8(nameIndex);
        String newNameStr = null;
        if (nameStr.equals(oldName))
            newNameStr = newName;       // Java Class name
        else if (nameStr.charAt(0) == '['){
            String s = DescriptorUtil.renameInDescriptor(nameStr, oldName, newName);
            // Reference comparison: only a different String instance counts as a change.
            if (nameStr != s)
                newNameStr = s;         // Type descriptor
        }

        if (newNameStr != null)
            if (cache == null)
                nameIndex = cp.addUtf8(newNameStr);
            else {
                // The entry must leave the cache before nameIndex changes, because its hash is
                // nameIndex; it is put back under the new hash.
                cache.remove(this);
                nameIndex = cp.addUtf8(newNameStr);
                cache.put(this, this);
            }
    }

    @Override
    public void renameClasses(ConstantPool cp, Map map, HashMap cache) {
        String oldName = cp.getUtf8(nameIndex);
        String newName = null;
        if (oldName.charAt(0) == '['){
            String s = DescriptorUtil.mapDescriptor(oldName, map);
            if (oldName != s)
                newName = s;
        }
        else {
            String s = (String)map.get(oldName);
            // Identity mappings are skipped so no new Utf8 entry is added.
            if (s != null && !s.equals(oldName))
                newName = s;
        }

        if (newName != null)
            if (cache == null)
                nameIndex = cp.addUtf8(newName);
            else {
                cache.remove(this);
                nameIndex = cp.addUtf8(newName);
                cache.put(this, this);
            }
    }

    @Override
    public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
        String classname = src.getUtf8(nameIndex);
        if (map != null) {
            String newname = (String)map.get(classname);
            if (newname != null)
                classname = newname;
        }

        // Returns the index of the matching class entry in dest, after applying any mapping.
        return dest.addClassInfo(classname);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeByte(TAG);
        // writeShort writes the low 16 bits, matching the u2 read in the constructor.
        out.writeShort(nameIndex);  // Utf8
    }

    @Override
    public void printTo(PrintWriter out) {
        out.print("Class #");
        out.println(nameIndex);
    }

}
