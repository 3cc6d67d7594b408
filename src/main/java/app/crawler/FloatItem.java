package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * An entry in the constant pool representing a float value.
 */
class FloatItem extends PoolEntry {

    static final int FLOAT_TAG = 4;

    /**
     * The value of this float constant.
     */
    float value;

    /**
     * Create a new constant pool entry for the given float value.
     */
    public FloatItem(float f, int index) {
	super(index);
	value = f;
    }

    /**
     * Read an entry from a class file.
     */
    public FloatItem(DataInputStream in, int index) throws IOException {
	super(index);
	// Reads only the 4-byte float; the tag byte that writeTo emits first is not read here.
	value = in.readFloat();
    }

    @Override
    public int hashCode() {
	return Float.floatToIntBits(value);
    }

    @Override
    public boolean equals(Object obj) {
	return (obj instanceof FloatItem)
	    && ((FloatItem)obj).value == this.value;
    }

    @Override
    public int getTag() {
	return FLOAT_TAG;
    }

    @Override
    public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
	// Adds this float to dest through addFloat and returns what that yields; src and map are not
	// used.
	return dest.addFloat(value);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
	// Layout is one tag byte (4) followed by the value as 4 big-endian IEEE 754 bytes, as
	// DataOutputStream writes it.
	out.writeByte(FLOAT_TAG);
	out.writeFloat(value);
    }

    @Override
    public void printTo(PrintWriter out) {
	out.print("Float ");
	out.println(value);
    }
}
