/** Stand-in for the MethodParameters attribute of the outside bytecode library the fragment copies: raw bytes. */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

public class MethodParametersAttr extends AttributeInfo {
    MethodParametersAttr(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }
}
