/*
 * Represents the class-file attribute named "Synthetic", which carries no data. One constructor
 * reads it from a stream and the other builds an empty one; copy creates a fresh empty attribute
 * in the new pool.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class SyntheticAttribute extends AttributeInfo {
    public static final String ATTRIBUTE_NAME = "Synthetic";

    SyntheticAttribute(ConstantPool cp, int n, DataInputStream in) throws IOException {
        super(cp, n, in);
    }

    public SyntheticAttribute(ConstantPool cp) {
        super(cp, ATTRIBUTE_NAME, new byte[0]);
    }

    @Override
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        return new SyntheticAttribute(newCp);
    }
}
