/*
 * Represents an annotation element value of kind 'I' whose integer is stored in a ConstantPool.
 * The field holds a pool index: getValue reads the int back from the pool, and setValue adds the
 * int to the pool and keeps the index it returns. toString, resolveValue and write all read the
 * number through getValue.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * The int is kept as a constant pool index; getValue and setValue go through the pool.
 */
public class IntConstant extends ElementValue {
    /**
     * Holds the constant pool index, not the integer itself.
     */
    int value;

    /**
     * Takes an existing pool index as given, while the (ConstantPool, int) constructor adds the
     * int to the pool.
     */
    public IntConstant(int index, ConstantPool src) {
        super('I', src);
        this.value = index;
    }

    public IntConstant(ConstantPool cp, int i) {
        super('I', cp);
        setValue(i);
    }

    @Override
    Object resolveValue(ClassLoader cl, ClassPool cp, Method m) {
        // Boxes the int read from the pool.
        return new Integer(getValue());
    }

    @Override
    Class getType(ClassLoader cl) {
        return int.class;
    }

    public int getValue() {
        return constPool.getIntegerInfo(this.value);
    }

    public void setValue(int newValue) {
        this.value = constPool.addIntegerInfo(newValue);
    }

    @Override
    public String toString() {
        return Integer.toString(getValue());
    }

    /**
     * Starts with the value 0, added to the pool through setValue.
     */
    public IntConstant(ConstantPool cp)
    {
        super('I', cp);
        setValue(0);
    }

    @Override
    public void write(AnnotationWriter w)
      throws IOException
    {
        w.writeIntValue(getValue());
    }

    @Override
    public void accept(ConstantVisitor cv)
    {
        cv.visitIntConstant(this);
    }
}
