/** Stand-in for the Runtime(In)VisibleParameterAnnotations attribute of the outside bytecode library the fragment copies: raw bytes. */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

public class RuntimeParameterAnnotationsAttr extends AttributeInfo {
    RuntimeParameterAnnotationsAttr(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }
}
