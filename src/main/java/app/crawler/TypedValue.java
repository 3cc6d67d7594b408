/*
 * Element value tagged '@' whose content is a nested annotation. Resolving loads the annotation's
 * class through the given loader and builds a proxy for it with AnnotationProxyFactory. Writing
 * emits an annotation-value marker followed by the nested annotation.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

public class TypedValue extends ElementValue {

	AnnotationInfo type;
	
	public TypedValue(ConstantPool cp) {
		this(null, cp);
	}

 	public TypedValue(AnnotationInfo type, ConstantPool cp)
 	{
 		super('@', cp);
 		this.type = type;
 	}

	@Override
	Object resolveValue(ClassLoader cl, ClassPool cp, Method method)
		throws ClassNotFoundException
	{
		return AnnotationProxyFactory.createProxy(cl,
				getType(cl), cp, type);
	}

	@Override
	Class getType(ClassLoader cl) throws ClassNotFoundException {
		// With no annotation set, both this method and resolveValue fail with
		// ClassNotFoundException instead of returning null.
		if (type == null)
			throw new ClassNotFoundException("no type specified");

		return loadClass(cl, type.getTypeName());
	}

	/**
	 * Returns the annotation held by this value.
	 */
	public AnnotationInfo getType() {
		return type;
	}

	/**
	 * Sets the annotation held by this value.
	 */
	public void setType(AnnotationInfo newValue) {
		type = newValue;
	}

	@Override
	public String toString() {
		// Both toString and write require an annotation to have been set.
		return type.toString();
	}

	@Override
	public void write(AnnotationWriter writer) throws IOException {
		writer.annotationValue();
		type.write(writer);
	}

	@Override
	public void accept(ConstantVisitor visitor) {
		visitor.visitTypedValue(this);
	}
}
