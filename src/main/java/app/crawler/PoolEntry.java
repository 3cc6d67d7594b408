package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for a constant pool entry. Each entry can be written to a byte
 * stream and printed as text.
 */
abstract class PoolEntry {
	/**
	 * The tag given to the constructor is kept here. getTag() is declared separately for
	 * subclasses to implement.
	 */
	int tag;

	public PoolEntry(int i) {
		tag = i;
	}

	public abstract int getTag();

	/**
	 * Returns the name of a source associated with this entry, or null by
	 * default.
	 */
	public String getSourceName(ConstantPool cp) {
		return null;
	}

	/**
	 * Replaces references to oldName with newName. Does nothing by default.
	 */
	public void renameReferences(ConstantPool cp, String oldName, String newName, HashMap cache) {
	}

	/**
	 * Updates entries for renamed classes. Does nothing by default.
	 */
	public void renameClasses(ConstantPool cp, Map classnames, HashMap cache) {
	}

	/**
	 * Compares two pool entries.
	 */
	public abstract int compareTo(ConstantPool thisPool, ConstantPool otherPool, Map classnames);

	/**
	 * Writes the pool entry to the stream.
	 */
	public abstract void writeTo(DataOutputStream out) throws IOException;

	/**
	 * Prints a string representation of this entry out on the stream.
	 */
	public abstract void printTo(PrintWriter out);

	/**
	 * Returns the string representation of this object, as produced by
	 * printTo().
	 */
	@Override
	public String toString() {
		// Renders with printTo() into memory and decodes with the platform default charset.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(bout);
		printTo(out);
		// The flush is required because PrintWriter buffers, and without it the result could be
		// empty or cut short.
		out.flush();
		return bout.toString();
	}
}
