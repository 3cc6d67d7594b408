/*
 * A constant pool entry that holds a string. It is written as tag 1 followed by Java's modified
 * UTF-8 form. Equality and hashing use only the string, so two entries with the same text but
 * different indexes count as equal. compareTo copies the string into a destination pool through
 * addUtf8.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * This is a constant pool entry holding an UTF8 string.
 *
 * 
 *  
 */
class Utf8Info extends PoolEntry {
	final static int TAG_UTF8 = 1;
	String value;

	public Utf8Info(String utf8, int index) {
		super(index);
		value = utf8;
	}

	public Utf8Info(DataInputStream in, int index) throws IOException {
		super(index);
		// readUTF reads a two-byte length and then that many encoded bytes; the tag byte must
		// already have been consumed, because writeTo puts the tag before the string.
		value = in.readUTF();
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Utf8Info
				&& ((Utf8Info) obj).value.equals(value);
	}

	@Override
	public int getTag() {
		return TAG_UTF8;
	}

	@Override
	public int compareTo(ConstantPool src, ConstantPool dest,
			Map map) {
		// The result is whatever index dest.addUtf8 assigns to this string.
		return dest.addUtf8(value);
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeByte(TAG_UTF8);
		// writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
		out.writeUTF(value);
	}

	@Override
	public void printTo(PrintWriter out) {
		out.print("UTF8 \"");
		out.print(value);
		out.println("\"");
	}
}
