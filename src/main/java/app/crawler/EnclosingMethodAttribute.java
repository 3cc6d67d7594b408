/*
 * Builds and reads a class-file EnclosingMethod attribute, whose four-byte body holds a
 * constant-pool class index and a name-and-type index. The constructors add the needed entries to
 * the pool and pack both indexes as big-endian u2 values. The getters read those indexes back and
 * resolve them to names through the pool. A method index of 0 marks a class with no enclosing
 * method.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class EnclosingMethodAttribute extends AttributeInfo {

    public static final String ATTRIBUTE_NAME = "EnclosingMethod";

    /**
     * Reads an existing attribute body from a class-file stream.
     */
    EnclosingMethodAttribute(ConstantPool cp, int n, DataInputStream in)
            throws IOException {
        super(cp, n, in);
    }

    public EnclosingMethodAttribute(ConstantPool cp, String className,
            String methodName, String methodDesc) {
        super(cp, ATTRIBUTE_NAME);
        int ci = cp.addClassInfo(className);
        int ni = cp.addNameAndTypeInfo(methodName, methodDesc);
        // class index and name-and-type index, each as a big-endian u2
        byte[] bvalue = new byte[4];
        // For ci = 300, the bytes are 1 and 44, since 300 = 1*256 + 44.
        bvalue[0] = (byte) (ci >>> 8);
        bvalue[1] = (byte) ci;
        bvalue[2] = (byte) (ni >>> 8);
        bvalue[3] = (byte) ni;
        set(bvalue);
    }

    /**
     * Writes 0 as the method index, which getMethodName later reports as "<clinit>".
     */
    public EnclosingMethodAttribute(ConstantPool cp, String className) {
        super(cp, ATTRIBUTE_NAME);
        int ci = cp.addClassInfo(className);
        int ni = 0;
        byte[] bvalue = new byte[4];
        bvalue[0] = (byte) (ci >>> 8);
        bvalue[1] = (byte) ci;
        bvalue[2] = (byte) (ni >>> 8);
        bvalue[3] = (byte) ni;
        set(bvalue);
    }

    public int getClassIndex() {
        return ByteUtil.readU16(get(), 0);
    }

    public int getMethodIndex() {
        return ByteUtil.readU16(get(), 2);
    }

    public String getEnclosingClassName() {
        ConstantPool cp = getConstantPool();
        int index = getClassIndex();
        return cp.getClassName(index);
    }

    public String getMethodName() {
        ConstantPool cp = getConstantPool();
        int mi = getMethodIndex();
        // index 0 means the class is enclosed by its static initializer
        if (mi == 0)
            return "<clinit>";
        else {
            int ni = cp.getNameAndTypeName(mi);
            return cp.getUtf8(ni);
        }
    }

    public String getMethodDescriptor() {
        ConstantPool cp = getConstantPool();
        int mi = getMethodIndex();
        int ti = cp.getDescriptorIndex(mi);
        return cp.getUtf8(ti);
    }

    @Override
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        // Indexes from the old pool mean nothing in newCp, so the names are resolved first and
        // then re-added to the new pool. The classnames map is not consulted.
        if (getMethodIndex() == 0)
            return new EnclosingMethodAttribute(newCp,
                    getEnclosingClassName());
        else
            return new EnclosingMethodAttribute(newCp,
                    getEnclosingClassName(), getMethodName(),
                    getMethodDescriptor());
    }
}
