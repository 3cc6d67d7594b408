/*
 * Models a JVM class-file constant-pool entry with tag 18 (CONSTANT_InvokeDynamic), holding a
 * bootstrap-method index and a name-and-type index. Entries are built from values or read from a
 * stream, compared by both indices, written back in class-file layout, printed, and copied into
 * another pool through compareTo.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

class InvokeDynamicInfo extends PoolEntry {
    int bootstrapMethodIndex;
    int nameAndTypeIndex;
    static final int INVOKE_DYNAMIC_TAG = 18;
    
    public InvokeDynamicInfo(final int bootstrapMethodIndex, final int nameAndTypeIndex, final int index) {
        super(index);
        this.bootstrapMethodIndex = bootstrapMethodIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }
    
    /**
     * Reads only the two unsigned 16-bit indices, so the tag byte must already have been consumed
     * from the stream.
     */
    public InvokeDynamicInfo(final DataInputStream dataInputStream, final int index) throws IOException {
        super(index);
        this.bootstrapMethodIndex = dataInputStream.readUnsignedShort();
        this.nameAndTypeIndex = dataInputStream.readUnsignedShort();
    }
    
    @Override
    public int hashCode() {
        // Both indices are unsigned 16-bit values, so shifting one into the high half keeps them
        // apart: indices 3 and 7 give 0x30007.
        return this.bootstrapMethodIndex << 16 ^ this.nameAndTypeIndex;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o instanceof InvokeDynamicInfo) {
            final InvokeDynamicInfo invokeDynamicInfo = (InvokeDynamicInfo)o;
            return invokeDynamicInfo.bootstrapMethodIndex == this.bootstrapMethodIndex && invokeDynamicInfo.nameAndTypeIndex == this.nameAndTypeIndex;
        }
        return false;
    }
    
    @Override
    public int getTag() {
        return 18;
    }
    
    // Adds this entry to dest, first carrying the name&type entry over from src
    @Override
    public int compareTo(final ConstantPool src, final ConstantPool dest, final Map map) {
        // Only the name-and-type index is remapped into dest; the bootstrap index is passed
        // through as is.
        return dest.addInvokeDynamicInfo(this.bootstrapMethodIndex, src.getItem(this.nameAndTypeIndex).compareTo(src, dest, map));
    }
    
    @Override
    public void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        // Writes five bytes: the tag, then each index as a big-endian u2.
        dataOutputStream.writeByte(18);
        dataOutputStream.writeShort(this.bootstrapMethodIndex);
        dataOutputStream.writeShort(this.nameAndTypeIndex);
    }
    
    @Override
    public void printTo(final PrintWriter printWriter) {
        printWriter.print("InvokeDynamic #");
        printWriter.print(this.bootstrapMethodIndex);
        printWriter.print(", name&type #");
        printWriter.println(this.nameAndTypeIndex);
    }
}
