/*
 * Holds a constant-pool entry made of two pool indexes, a class and a name-and-type, read from a
 * class-file stream or given directly, and writes them back after the subclass's tag byte.
 * Equality goes by both indexes and the concrete subclass, and subclasses supply the tag text and
 * build the matching entry in another pool.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Member reference constant pool entry (class index and name-and-type index).
 *
 */
abstract class MemberRefInfo extends PoolEntry {
    int classIndex;
    int nameAndTypeIndex;

    public MemberRefInfo(int classIdx, int ntIdx, int thisIndex) {
        super(thisIndex);
        classIndex = classIdx;
        nameAndTypeIndex = ntIdx;
    }

    /**
     * Reads just the two u2 indexes, so the tag byte that writeTo writes first must already have
     * been consumed from the stream.
     */
    public MemberRefInfo(DataInputStream in, int thisIndex) throws IOException {
        super(thisIndex);
        classIndex = in.readUnsignedShort();
        nameAndTypeIndex = in.readUnsignedShort();
    }

    @Override
    public int hashCode() {
        // For indexes up to 65535 the two values fill separate 16-bit halves: class 3 and
        // name-and-type 5 give 0x30005.
        return (classIndex << 16) ^ nameAndTypeIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MemberRefInfo) {
            MemberRefInfo mri = (MemberRefInfo)obj;
            return mri.classIndex == classIndex
                    && mri.nameAndTypeIndex == nameAndTypeIndex
                    && mri.getClass() == getClass();
        } else
            return false;
    }

    @Override
    public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
        // Each referenced entry is carried into dest first, and their new indexes then feed
        // createRef, whose result is returned.
        int classIndex2 = src.getItem(classIndex).compareTo(src, dest, map);
        int ntIndex2 = src.getItem(nameAndTypeIndex).compareTo(src, dest, map);

        return createRef(dest, classIndex2, ntIndex2);
    }

    protected abstract int createRef(ConstantPool cp, int classIdx, int ntIdx);

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeByte(getTag());
        out.writeShort(classIndex);
        out.writeShort(nameAndTypeIndex);
    }

    @Override
    public void printTo(PrintWriter out) {
        out.print(describeTag() + " #");
        out.print(classIndex);
        out.print(", name&type #");
        out.println(nameAndTypeIndex);
    }

    public abstract String describeTag();
}
