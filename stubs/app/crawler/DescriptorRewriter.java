/** Stand-in for the Signature attribute of the outside bytecode library the fragment copies: raw bytes. */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class DescriptorRewriter extends AttributeInfo {
    DescriptorRewriter(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }

    static String renameClass(String sig, String oldName, String newName) { throw new UnsupportedOperationException(); }

    static String renameClasses(String sig, Map map) { throw new UnsupportedOperationException(); }
}
