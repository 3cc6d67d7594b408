package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Annotation element value with tag 'S'. The short is kept in the constant pool and poolIndex is its
 * index there, so reads and writes go through the pool.
 */
public class ShortElement extends ElementValue {
	int poolIndex;

	/**
	 * The index is stored as given and is read back from the constant pool.
	 */
	public ShortElement(int index, ConstantPool cp) {
		super('S', cp);
		poolIndex = index;
	}

	public ShortElement(short s, ConstantPool cp) {
		super('S', cp);
		setValue(s);
	}

	public ShortElement(ConstantPool cp) {
		super('S', cp);
		setValue((short)0);
	}

	@Override
	Object resolveValue(ClassLoader cl, ClassPool cp, Method m) {
		return new Short(getValue());
	}

	@Override
	Class getType(ClassLoader cl) {
		return Short.TYPE;
	}

	public short getValue() {
		return (short)constPool.getIntegerInfo(poolIndex);
	}

	public void setValue(short newValue) {
		poolIndex = constPool.addIntegerInfo(newValue);
	}

	@Override
	public String toString() {
		return Short.toString(getValue());
	}

	@Override
	public void write(AnnotationWriter writer) throws IOException {
		writer.writeShortValue(getValue());
	}

	@Override
	public void accept(ConstantVisitor visitor) {
		visitor.visitShortElement(this);
	}
}
