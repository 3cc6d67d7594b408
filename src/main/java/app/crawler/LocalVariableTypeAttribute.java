/*
 * Represents the LocalVariableTypeTable attribute; its signatures are rewritten through
 * DescriptorRewriter when classes are renamed, and copyWith rebuilds it for another constant pool.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class LocalVariableTypeAttribute extends Attribute2 {

    public static final String LOCAL_VARIABLE_TYPE_TABLE = "LocalVariableTypeTable";


    public LocalVariableTypeAttribute(ConstantPool cp) {
        // A two-byte body holding an entry count of zero, that is, an empty table.
        super(cp, LOCAL_VARIABLE_TYPE_TABLE, new byte[2]);
        ByteUtil.writeU16(0, info, 0);
    }

    LocalVariableTypeAttribute(ConstantPool cp, int n, DataInputStream in)
            throws IOException {
        super(cp, n, in);
    }

    /**
     * Called only by copyWith, to wrap bytes already laid out for the target pool.
     */
    private LocalVariableTypeAttribute(ConstantPool cp, byte[] dest) {
        super(cp, LOCAL_VARIABLE_TYPE_TABLE, dest);
    }


    @Override
    String replaceNameInDescriptor(String desc, String oldname,
                                   String newname){
        return DescriptorRewriter.renameClass(desc, oldname, newname);
    }


    @Override
    String remapDescriptor(String desc, Map classnames){
        return DescriptorRewriter.renameClasses(desc, classnames);
    }


    @Override
    Attribute2 copyWith(ConstantPool cp, byte[] dest){
        return new LocalVariableTypeAttribute(cp, dest);
    }
}
