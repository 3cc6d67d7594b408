/*
 * Models the class-file Deprecated attribute, which has an empty body; it is either read through
 * the parent constructor or built empty.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * <code>Deprecated_attribute</code>.
 */
public class DeprecatedAttribute extends AttributeInfo {
	/**
	 * The name of this attribute <code>"Deprecated"</code>.
	 */
	public static final String NAME = "Deprecated";

	DeprecatedAttribute(ConstantPool cp, int n, DataInputStream in)
			throws IOException {
		super(cp, n, in);
	}

	/**
	 * Constructs a Deprecated attribute.
	 */
	public DeprecatedAttribute(ConstantPool cp) {
		super(cp, NAME, new byte[0]);
	}

	@Override
	public AttributeInfo copy(ConstantPool newCp, Map classnames) {
		// Copying ignores the class-name map, since the attribute holds no names, and makes a
		// fresh one in newCp.
		return new DeprecatedAttribute(newCp);
	}
}
