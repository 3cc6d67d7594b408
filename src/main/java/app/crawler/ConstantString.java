/*
 * Models a class-file constant-pool string entry that holds only the index of its UTF-8 entry. The
 * index is read as an unsigned 16-bit value and written back after the tag byte 8, and equality
 * and hashing use that index alone.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

class ConstantString extends PoolEntry
{
	final static int	TAG_STRING	= 8;

	// a string, points to a utf8 entry
	int					stringIndex;

	public ConstantString(final int stringIndex, final int index)
	{
		super(index);

		this.stringIndex = stringIndex;
	}

	public ConstantString(final DataInputStream in, final int index) throws IOException
	{
		super(index);
		this.stringIndex = in.readUnsignedShort();
	}

	@Override
	public int hashCode()
	{
		return this.stringIndex;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return (obj instanceof ConstantString) && ((ConstantString) obj).stringIndex == this.stringIndex;
	}

	@Override
	public int getTag()
	{
		return TAG_STRING;
	}

	@Override
	public int compareTo(final ConstantPool src, final ConstantPool dest, final Map map)
	{
		// Resolves the text in the source pool, because the index only has meaning there, then
		// adds a string entry for that text to the destination pool and returns what addStringInfo
		// returns.
		return dest.addStringInfo(src.getUtf8(this.stringIndex));
	}

	@Override
	public void writeTo(final DataOutputStream out) throws IOException
	{
		out.writeByte(TAG_STRING);
		out.writeShort(this.stringIndex);
	}

	@Override
	public void printTo(final PrintWriter out)
	{
		out.print("String #");
		out.println(this.stringIndex);
	}
}
