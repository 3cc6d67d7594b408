/*
 * Constant-pool entry that pairs a member name index with a descriptor index. It is read and
 * written as a tag byte followed by two unsigned shorts. It can rewrite its descriptor when
 * classes are renamed and can copy itself into another pool. Equality and hashing rest on both
 * indices, so an entry held in a cache has to leave it while its type index changes.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

class ConstantNameAndType extends PoolEntry {
    static final int TAG_NAME_AND_TYPE = 12;
    int nameIndex;
    int typeIndex;

    public ConstantNameAndType(int name, int type, int index) {
        super(index);
        nameIndex = name;
        typeIndex = type;
    }

    public ConstantNameAndType(DataInputStream in, int index)
            throws IOException {
        super(index);
        nameIndex = in.readUnsignedShort();
        typeIndex = in.readUnsignedShort();
    }

    @Override
	public int hashCode() {
        // The name index goes in the high 16 bits and is XORed with the type index: name 3 and
        // type 7 give 196608 ^ 7 = 196615.
        return nameIndex << 16 ^ typeIndex;
    }

    @Override
	public boolean equals(Object obj) {
        if (obj instanceof ConstantNameAndType) {
            ConstantNameAndType other = (ConstantNameAndType) obj;
            return other.nameIndex == nameIndex && other.typeIndex == typeIndex;
        }
        return false;
    }

    @Override
	public int getTag() {
        return TAG_NAME_AND_TYPE;
    }

    @Override
	public void renameReferences(ConstantPool cp, String oldName,
	                             String newName, HashMap cache) {

        String type = cp.getUtf8(typeIndex);
        String newType = DescriptorUtil.renameInDescriptor(type,
                                                           oldName, newName);
        // This is a reference comparison, so only a String instance different from the original
        // counts as a change and adds a new UTF-8 entry.
        if (type != newType)
            if (cache == null)
                typeIndex = cp.addUtf8(newType);
            else {
                // The entry is removed first because hashCode depends on typeIndex, and it is
                // re-added under its new hash after the change.
                cache.remove(this);
                typeIndex = cp.addUtf8(newType);
                cache.put(this, this);
            }
    }

    @Override
	public void renameClasses(ConstantPool cp, Map map, HashMap cache) {
        String type = cp.getUtf8(typeIndex);
        String newType = DescriptorUtil.mapDescriptor(type, map);
        if (type != newType)
            if (cache == null)
                typeIndex = cp.addUtf8(newType);
            else {
                cache.remove(this);
                typeIndex = cp.addUtf8(newType);
                cache.put(this, this);
            }
    }

    @Override
	public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
        // This copies the entry rather than comparing it. Both strings are read from src and the
        // descriptor is mapped, and the result is the index that dest returns for the matching
        // entry.
        String memberName = src.getUtf8(nameIndex);
        String typeDesc = src.getUtf8(typeIndex);
        typeDesc = DescriptorUtil.mapDescriptor(typeDesc, map);
        return dest.addNameAndTypeInfo(dest.addUtf8(memberName),
                                       dest.addUtf8(typeDesc));
    }

    @Override
	public void writeTo(DataOutputStream out) throws IOException {
        out.writeByte(TAG_NAME_AND_TYPE);
        out.writeShort(nameIndex);
        out.writeShort(typeIndex);
    }

    @Override
	public void printTo(PrintWriter out) {
        out.print("NameAndType #");
        out.print(nameIndex);
        out.print(", type #");
        out.println(typeIndex);
    }
}
