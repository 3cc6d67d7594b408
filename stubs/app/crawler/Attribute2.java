/**
 * Stand-in for the LocalVariableTable attribute of the outside bytecode library the fragment
 * copies: raw bytes plus the hooks its LocalVariableTypeTable subclass overrides.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class Attribute2 extends AttributeInfo {
    Attribute2(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }

    Attribute2(ConstantPool cp, String name, byte[] info) { super(cp, name, info); }

    String replaceNameInDescriptor(String desc, String oldName, String newName) { return DescriptorUtil.renameInDescriptor(desc, oldName, newName); }

    String remapDescriptor(String desc, Map classnames) { return DescriptorUtil.mapDescriptor(desc, classnames); }

    Attribute2 copyWith(ConstantPool cp, byte[] info) { return new Attribute2(cp, "LocalVariableTable", info); }
}
