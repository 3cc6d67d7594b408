/*
 * Models an array type as a component type plus a dimension count. It resolves to a class by
 * building an array name from the resolved component class and looking it up in that class's pool,
 * or the default pool. Assignability is decided by comparing dimensions and root components.
 */
package app.crawler;

public class ArrayType extends JavaType {
	private MultiType componentType;
	private int dimensions;

	public ArrayType(MultiType component, int dims) {
		super(null);
		componentType = component;
		dimensions = dims;
	}

	@Override
	public ClassInfo2 resolveClass() {
		// An unresolvable component makes the whole array unresolvable, so null is passed through
		// rather than looked up.
		ClassInfo2 clazz = componentType.resolveClass();
		if (clazz == null) return null;

		ClassPool pool = clazz.getClassPool();
		if (pool == null) pool = ClassPool.getDefault();

		String name = buildArrayName(clazz.getName(), dimensions);
		try {
			return pool.get(name);
		} catch (CrawlException e) {
			// Pool lookup failures are rethrown unchecked, so callers of resolveClass do not
			// declare CrawlException.
			throw new RuntimeException(e);
		}
	}

	@Override
	boolean consumeChanged() {
		// The array has no state of its own that can change, so the component answers for it.
		return componentType.consumeChanged();
	}

	@Override
	public int getDimensions() {
		return dimensions;
	}

	@Override
	public JavaType getComponentType() {
		// This removes one dimension at a time. For a component C with 3 dimensions, the result is
		// a 2-dimensional ArrayType over C; with 1 dimension, it is C itself.
		return (dimensions == 1)
			? componentType
			: new ArrayType(componentType, dimensions - 1);
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public boolean canAssignFromUnsupported(JavaType type) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isArrayLike() {
		return true;
	}

	/**
	 * This returns true at once if the other type resolves to Object, Cloneable or Serializable.
	 * Otherwise the other type must be an array, and its dimensions and root component decide the
	 * result.
	 */
	public boolean isAssignableFrom(JavaType type) {
		if (sameClass(type.resolveClass(), JavaType.OBJECT.resolveClass())) return true;
		if (sameClass(type.resolveClass(), JavaType.CLONEABLE.resolveClass())) return true;
		if (sameClass(type.resolveClass(), JavaType.SERIALIZABLE.resolveClass())) return true;

		if (!type.isArray()) return false;

		JavaType typeRoot = rootComponent(type);
		int typeDims = type.getDimensions();

		if (typeDims > dimensions) {
			return false;
		} else if (typeDims < dimensions) {
			if (sameClass(typeRoot.resolveClass(), JavaType.OBJECT.resolveClass())) return true;
			if (sameClass(typeRoot.resolveClass(), JavaType.CLONEABLE.resolveClass())) return true;
			if (sameClass(typeRoot.resolveClass(), JavaType.SERIALIZABLE.resolveClass())) return true;
			return false;
		} else {
			// With equal dimensions, the result depends on whether the component can merge with
			// the other root.
			return componentType.tryMerge(typeRoot);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ArrayType)) return false;
		ArrayType other = (ArrayType)o;
		return componentType.equals(other.componentType) && dimensions == other.dimensions;
	}

	@Override
	public String toString() {
		return buildArrayName(componentType.toString(), dimensions);
	}

}
