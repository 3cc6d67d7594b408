/*
 * Models a method-handle entry of a Java class-file constant pool: a one-byte reference kind plus
 * a two-byte index of another pool entry. An entry is built from values or read from a stream,
 * then written back in tag, kind, index order, printed, compared by value, or copied into another
 * pool along with the entry it points to.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

class ConstantMethodHandle extends PoolEntry {
    int referenceKind;
    int referenceIndex;
    static final int METHOD_HANDLE_TAG = 15;

    public ConstantMethodHandle(int referenceKind, int referenceIndex, int index) {
        super(index);
        this.referenceKind = referenceKind;
        this.referenceIndex = referenceIndex;
    }

    public ConstantMethodHandle(DataInputStream in, int index) throws IOException {
        super(index);
        // Kind is read before index, the same order writeTo emits them, so a read-then-write round
        // trip keeps the bytes.
        this.referenceKind = in.readUnsignedByte();
        this.referenceIndex = in.readUnsignedShort();
    }

    @Override
    public int hashCode() {
        // Kind is one byte and index two bytes, so shifting kind by 16 keeps the two from
        // overlapping; kind 6, index 20 gives 393216 ^ 20 = 393236.
        return this.referenceKind << 16 ^ this.referenceIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConstantMethodHandle) {
            ConstantMethodHandle other = (ConstantMethodHandle) obj;
            return other.referenceKind == this.referenceKind && other.referenceIndex == this.referenceIndex;
        }
        return false;
    }

    @Override
    public int getTag() {
        return 15;
    }

    /**
     * Copies this entry and the entry it references from <tt>src</tt> into <tt>dest</tt>.
     */
    @Override
    public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
        // The referenced entry is copied first, and the index it gets in dest becomes the new
        // handle's index, since src indices are not valid in dest.
        return dest.addMethodHandleInfo(this.referenceKind, src.getItem(this.referenceIndex).compareTo(src, dest, map));
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeByte(15);
        out.writeByte(this.referenceKind);
        out.writeShort(this.referenceIndex);
    }

    @Override
    public void printTo(PrintWriter out) {
        out.print("MethodHandle #");
        out.print(this.referenceKind);
        out.print(", index #");
        out.println(this.referenceIndex);
    }
}
