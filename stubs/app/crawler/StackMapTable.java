/** Stand-in for the StackMapTable attribute of the outside bytecode library the fragment copies: raw bytes. */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

public class StackMapTable extends AttributeInfo {
    StackMapTable(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }
}
