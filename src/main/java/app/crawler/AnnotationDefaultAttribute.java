/*
 * Wraps the raw bytes of an AnnotationDefault class-file attribute and converts them to and from
 * an ElementValue. parseValue reads the stored bytes against the owning constant pool. writeValue
 * serializes a value through AnnotationWriter and replaces the bytes. copy re-encodes the value
 * for a different constant pool.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class AnnotationDefaultAttribute extends AttributeInfo {
    // 构造方法：
    public AnnotationDefaultAttribute(ConstantPool cp, byte[] data) {
        super(cp, ATTRIBUTE_NAME, data);
    }

    // 输入0字节初始化空的AnnotationDefaultAttribute:
    public AnnotationDefaultAttribute(ConstantPool cp) {
        this(cp, new byte[] { 0, 0 });
    }

    AnnotationDefaultAttribute(ConstantPool cp, int name_index, DataInputStream in) throws IOException {
        super(cp, name_index, in);
    }

    // 返回重新拼装后的属性:
    @Override
    public AttributeInfo copy(ConstantPool cp, Map classnames) {
        // The Copier reads this attribute's bytes against the current pool and writes them for the
        // target pool cp, renaming classes through classnames.
        AttributeIO.Copier copier = new AttributeIO.Copier(this.info, constantPool, cp, classnames);
        try {
            // 独立调用Annotation的拼装方法:
            copier.copyValue(0);
            return new AnnotationDefaultAttribute(cp, copier.toBytes());
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    // 调用Reader2的独立解析方法:
    public ElementValue parseValue() {
        try {
            return new AttributeIO.Reader2(info, constantPool).readElementValue();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    // 调用AnnotationWriter的写入方法:
    public void writeValue(ElementValue value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnnotationWriter writer = new AnnotationWriter(out, constantPool);
        try {
            value.write(writer);
            writer.flush();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        set(out.toByteArray());
    }

    public static final String ATTRIBUTE_NAME = "AnnotationDefault";

    @Override
    public String toString() {
        // Parses the bytes on every call, so malformed data makes toString throw a
        // RuntimeException.
        return parseValue().toString();
    }
}
