/** Stand-in for the ConstantValue attribute of the outside bytecode library the fragment copies: raw bytes. */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

public class ConstantValueAttr extends AttributeInfo {
    ConstantValueAttr(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }
}
