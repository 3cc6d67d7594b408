package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Annotation element value with tag 'S'. The short is kept in poolIndex in the form
 * DoubleBits.encode gives, so reads and writes go through DoubleBits.
 */
public class ShortElement extends ElementValue {
	int poolIndex;

	/**
	 * The index is stored as given and is read back through DoubleBits.decode.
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
	Object getJavaObject(ClassLoader cl, ClassPool cp, Method m) {
		return new Short(getValue());
	}

	@Override
	Class getJavaClass(ClassLoader cl) {
		return Short.TYPE;
	}

	public short getValue() {
		return (short)DoubleBits.decode(poolIndex);
	}

	public void setValue(short newValue) {
		poolIndex = DoubleBits.encode(newValue);
	}

	@Override
	public String toString() {
		return Short.toString(getValue());
	}

	@Override
	public void writeTo(AnnotationWriter writer) throws IOException {
		writer.writeShortValue(getValue());
	}

	@Override
	public void accept(ConstantVisitor visitor) {
		visitor.visitShortElement(this);
	}
}
