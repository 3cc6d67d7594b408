package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Representation of boolean values of annotation.
 *
 */
public class BooleanMemberValue extends ElementValue {
    int valueIndex;

    /**
     * Constructs a boolean value from an existing index.
     *
     * @param index    encoded value index.
     * @param cp    constant pool.
     */
    public BooleanMemberValue(int index, ConstantPool cp) {
        super('Z', cp);
        valueIndex = index;
    }

    public BooleanMemberValue(boolean b, ConstantPool cp) {
        super('Z', cp);
        setValue(b);
    }

    public BooleanMemberValue(ConstantPool cp) {
        super('Z', cp);
        setValue(false);
    }

    @Override
    Object resolveValue(ClassLoader cl, ClassPool cp, Method m) {
        return new Boolean(getBoolean());
    }

    @Override
    Class getType(ClassLoader cl) { return Boolean.TYPE; }

    /**
     * Returns the value represented by this.
     */
    public boolean getBoolean() {
        return constPool.getIntegerInfo(valueIndex) != 0;
    }

    /**
     * Sets the value represented by this.
     */
    public void setValue(boolean newValue) {
        valueIndex = constPool.addIntegerInfo(newValue ? 1 : 0);
    }

    @Override
    public String toString() {
        return getBoolean() ? "true" : "false"; 
    }

    @Override
    public void write(AnnotationWriter writer) throws IOException {
        writer.writeBoolean(getBoolean());
    }

    @Override
    public void accept(ConstantVisitor visitor) { visitor.visitBoolean(this); } 
}
