/*
 * Annotation element value that names a static field by two constant pool indexes, one for a class
 * descriptor and one for a field name. It is written with the 'e' tag used for enum constants.
 * Reading it loads the class through the given loader and returns the field's current value by
 * reflection, while the setters add new UTF-8 entries and repoint the indexes.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

public class StaticFieldConstant extends ElementValue {

    int classIndex;
    int nameIndex;


    public StaticFieldConstant(int typeIndex, int constNameIndex, ConstantPool cp) {
        super('e', cp);
        this.classIndex = typeIndex;
        this.nameIndex = constNameIndex;
    }

    public StaticFieldConstant(ConstantPool cp) {
        super('e', cp);
        // Creates an empty value whose indexes stay 0 until setClassName and setFieldName assign
        // them.
        nameIndex = classIndex = 0;
    }

    @Override
    Object resolveValue(ClassLoader cl, ClassPool cp, Method m) throws ClassNotFoundException {
        try {
            // get(null) reads a static field; a missing or inaccessible field is reported as
            // ClassNotFoundException naming Class.field.
            return getType(cl).getField(getFieldName()).get(null);
        } catch (NoSuchFieldException e) {
            throw new ClassNotFoundException(getClassName() + "." + getFieldName());
        } catch (IllegalAccessException e) {
            throw new ClassNotFoundException(getClassName() + "." + getFieldName());
        }
    }

    @Override
    Class getType(ClassLoader cl) throws ClassNotFoundException {
        return loadClass(cl, getClassName());
    }

    public String getClassName() {
        // The pool holds the type as a descriptor, so it is converted to a class name here and
        // back again in setClassName.
        return DescriptorUtil.toClassName(constPool.getUtf8(classIndex));
    }

    public void setClassName(String typename) {
        classIndex = constPool.addUtf8(DescriptorUtil.classNameToDescriptor(typename));
    }

    public String getFieldName() {
        return constPool.getUtf8(nameIndex);
    }

    public void setFieldName(String name) {
        this.nameIndex = constPool.addUtf8(name);
    }

    @Override
    public String toString() {
        return getClassName() + "." + getFieldName();
    }

    @Override
    public void write(AnnotationWriter writer) throws IOException {
        // Writes the raw descriptor, not the converted class name.
        writer.writeEnumConst(constPool.getUtf8(classIndex), this.getFieldName());
    }

    @Override
    public void accept(ConstantVisitor visitor) {
        visitor.visitStaticFieldConstant(this);
    }
}
