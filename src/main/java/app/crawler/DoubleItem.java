package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * An annotation element value holding a double constant.
 */
@SuppressWarnings("rawtypes")
public class DoubleItem extends ElementValue {
    
    int index;
    
    public DoubleItem(int index, ConstantPool cp) {
	super('D', cp);
	this.index = index;
    }
    
    public DoubleItem(double d, ConstantPool cp) {
	super('D', cp);
	setValue(d);
    }
    
    public DoubleItem(ConstantPool cp) {
	super('D', cp);
	// A freshly made item holds 0 until setValue is called again.
	setValue(0);
    }
    
    @Override
    Object resolveValue(ClassLoader cl, ClassPool cp, Method multiArray) {
	return new Double(getValue());
    }
    
    @Override
    Class getType(ClassLoader cl) {
	return double.class;
    }
    
    public double getValue() {
	// The value is looked up in the constant pool by index on every read; this item stores only the
	// index, never the double.
	return constPool.getDoubleInfo(index);
    }
    
    /**
     * Stores the new value and remembers its index.
     */
    public void setValue(double newValue) {
	// The old index is dropped and replaced by whatever the constant pool's addDouble returns for the new
	// value.
	index = constPool.addDouble(newValue);
    }
    
    @Override
    public String toString() {
	return Double.toString(getValue());
    }
    
    @Override
    public void write(AnnotationWriter writer) throws IOException {
	writer.writeDouble(getValue());
    }
    
    @Override
    public void accept(ConstantVisitor visitor) {
	visitor.visitDouble(this);
    }
}
