/*
 * Inferred reference type that is not yet pinned down: it holds candidate interfaces keyed by name
 * plus an optional candidate class, and each merge or tryMerge narrows them until one type is
 * chosen. When it is merged with another unresolved MultiType, the other one becomes its parent,
 * and every later narrowing or resolution is copied up that parent chain. The changed flag records
 * that the candidates were narrowed, and consumeChanged reads it and clears it.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiType extends JavaType {

	
	/** The interfaces. */
	private Map interfaceMap;
	private JavaType resolvedType;
	private JavaType potentialClass;
	private MultiType parent;
	private boolean changed = false;

	public MultiType(Map interfaces) {
		this(interfaces, null);
	}

	public MultiType(Map interfaces, JavaType potentialClass) {
		super(null);
		interfaceMap = interfaces;
		this.potentialClass = potentialClass;

	}

	@Override
	public ClassInfo2 resolveClass() {
		// Until a type is chosen, the class reported is OBJECT's.
		if (resolvedType != null)
			return resolvedType.resolveClass();
		else
			return OBJECT.resolveClass();
	}

	@Override
	public JavaType getSuperType() {

		return null;
	}

	@Override
	public int getDimensions() {
		return 1;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	boolean consumeChanged() {
		// Read-and-clear, so each change is reported once.
		boolean changed = this.changed;
		this.changed = false;
		return changed;
	}

	@Override
	public boolean isAssignableFrom(JavaType type) {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * Reports whether type can accept this value, narrowing the candidates as a side effect; for
	 * example, candidates {A, B} tried against a type that implements only A leave {A}, and with
	 * no candidate class that resolves to A.
	 */
	public boolean tryMerge(JavaType type) {
		if (resolvedType != null) {
			return type.isAssignableFrom(resolvedType);
		}
		if (JavaType.OBJECT.equals(type))
			return true;
		// A candidate class that type cannot accept is dropped before intersecting.
		if (potentialClass != null && !type.isAssignableFrom(potentialClass))
			potentialClass = null;
		Map map = intersectWith(this, type);
		if (map.size() == 1 && potentialClass == null) {
			resolvedType = JavaType.forClass((ClassInfo2) map.values().iterator().next());
			propagateSelected();
			return true;
		} else if (map.size() >= 1) {
			interfaceMap = map;
			propagateInterfaces();
			return true;
		} else if (potentialClass != null) {
			resolvedType = potentialClass;
			propagateSelected();
			return true;
		} else
			return false;
	}

	/**
	 * Ancestors receive the same map object, not a copy.
	 */
	private void propagateInterfaces() {
		for (MultiType source = this.parent; source != null; source = source.parent) {
			source.interfaceMap = interfaceMap;
			source.potentialClass = potentialClass;
		}
	}

	private void propagateSelected() {
		for (MultiType source = this.parent; source != null; source = source.parent)
			source.resolvedType = resolvedType;
	}

	@Override
	public boolean isReference() {
		return true;
	}

	private Map collectInterfaces(MultiType t) {
		Map map = new HashMap();

		for (Iterator iter = t.interfaceMap.values().iterator(); iter.hasNext();) {
			ClassInfo2 intf = (ClassInfo2) iter.next();
			map.put(intf.getName(), intf);
			getAllInterfaces(intf, map);
		}
		return map;

	}

	private Map intersectTypes(MultiType type1, MultiType type2) {
		Map map1 = collectInterfaces(type1);

		Map map2 = collectInterfaces(type2);

		return findCommonInterfaces(map1, map2);
	}

	private Map intersectWith(MultiType multi, JavaType single) {
		Map map1 = collectInterfaces(multi);

		Map map2 = getAllInterfaces(single.resolveClass(), null);

		return findCommonInterfaces(map1, map2);
	}

	/**
	 * Keeps parent links free of cycles; the propagate loops walk parents until null and would
	 * never end on a cycle.
	 */
	private boolean isInChain(MultiType source) {

		for (; source != null; source = source.parent)
			if (source == this)
				return true;

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public JavaType merge(JavaType type) {
		if (this == type)
			return this;

		// UNINITIALIZED and null leave this unchanged, while CONFLICT always wins.
		if (type == UNINITIALIZED)
			return this;
		if (type == CONFLICT)
			return CONFLICT;
		if (type == null)
			return this;

		if (resolvedType != null) {
			return resolvedType.merge(type);
		}
		if (potentialClass != null) {
			JavaType mergePotential = potentialClass.merge(type);
			// An OBJECT result carries no useful class, so the candidate class is dropped rather
			// than kept as OBJECT.
			if (!mergePotential.equals(potentialClass) || mergePotential.consumeChanged()) {
				potentialClass = JavaType.OBJECT.equals(mergePotential) ? null
						: mergePotential;
				changed = true;
			}
		}

		Map merged;
		if (type instanceof MultiType) {
			MultiType multi = (MultiType) type;

			if (multi.resolvedType != null) {

				merged = intersectWith(this, multi.resolvedType);
			} else {
				merged = intersectTypes(multi, this);
				// The other unresolved MultiType becomes the parent, so that it receives this
				// type's later narrowing.
				if (!isInChain(multi))
					parent = multi;
			}
		} else {
			merged = intersectWith(this, type);
		}
		// Resolves when no interface is left, or exactly one is left with no candidate class; for
		// example, one interface plus a candidate class stays unresolved. With none left, the
		// candidate class is used if present, otherwise OBJECT.
		if (merged.size() <= 1 && (merged.size() != 1 || (potentialClass == null))) {
			if (merged.size() == 1) {
				resolvedType = JavaType.forClass((ClassInfo2) merged.values().iterator().next());
			} else if (potentialClass != null) {
				resolvedType = potentialClass;
			} else {
				resolvedType = OBJECT;
			}
			propagateSelected();
			return resolvedType;
		} else {
			// Sets changed when the merged key set differs from the current one in size or
			// contents.
			if (merged.size() != interfaceMap.size())
				changed = true;
			else if (!changed) {
				for (Iterator iter = merged.keySet().iterator(); iter.hasNext();) {
					if (!interfaceMap.containsKey(iter.next()))
						changed = true;
				}
			}
			interfaceMap = merged;
			propagateInterfaces();
			return this;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MultiType))
			return false;
		MultiType t = (MultiType) o;
		// Resolved types compare by their chosen type; unresolved ones compare by their interface
		// names only.
		if (resolvedType != null)
			return resolvedType.equals(t.resolvedType);
		else if (t.resolvedType != null)
			return false;
		else
			return interfaceMap.keySet().equals(t.interfaceMap.keySet());
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		if (resolvedType != null)
			return resolvedType.toString();
		StringBuffer buffer = new StringBuffer("{");
		for (Iterator iter = interfaceMap.keySet().iterator(); iter.hasNext();)
			buffer.append(iter.next()).append(", ");
		// Drops the trailing ", " after the last name, giving a form like {A, B, *C}.
		buffer.setLength(buffer.length() - 2);
		if (potentialClass != null)
			buffer.append(", *").append(potentialClass.toString());
		buffer.append("}");
		return buffer.toString();
	}

}
