/**
 * Stand-in for the type lattice of the data-flow analysis of the outside bytecode library the
 * fragment copies. It holds a class model; merging and assignability are not rebuilt, and the
 * constants are bare sentinels.
 */
package app.crawler;

import java.util.Map;

public class JavaType {
    public static final JavaType OBJECT = new JavaType(null);
    public static final JavaType CLONEABLE = new JavaType(null);
    public static final JavaType SERIALIZABLE = new JavaType(null);
    public static final JavaType UNINITIALIZED = new JavaType(null);
    public static final JavaType CONFLICT = new JavaType(null);

    private final ClassInfo2 clazz;

    JavaType(ClassInfo2 clazz) { this.clazz = clazz; }

    public static JavaType forClass(ClassInfo2 clazz) { return new JavaType(clazz); }

    public ClassInfo2 resolveClass() { return clazz; }
    public boolean isArray() { return clazz != null && clazz.isArray(); }
    public boolean isArrayLike() { return isArray(); }
    public boolean isReference() { return this != UNINITIALIZED && (clazz == null || !clazz.isPrimitive()); }
    boolean consumeChanged() { return false; }
    public int getDimensions() { throw new UnsupportedOperationException(); }
    public int getArity() { throw new UnsupportedOperationException(); }
    public JavaType getComponentType() { throw new UnsupportedOperationException(); }
    public JavaType getSuperType() { throw new UnsupportedOperationException(); }
    public JavaType merge(JavaType type) { throw new UnsupportedOperationException(); }
    public boolean isAssignableFrom(JavaType type) { throw new UnsupportedOperationException(); }
    public boolean canAssignFromUnsupported(JavaType type) { throw new UnsupportedOperationException(); }
    Map getAllInterfaces(ClassInfo2 clazz, Map map) { throw new UnsupportedOperationException(); }
    Map findCommonInterfaces(Map typeMap, Map alterMap) { throw new UnsupportedOperationException(); }
    JavaType rootComponent(JavaType type) { throw new UnsupportedOperationException(); }

    static boolean sameClass(ClassInfo2 a, ClassInfo2 b) { return a == b || (a != null && b != null && a.getName().equals(b.getName())); }

    /** Appends "[]" once per dimension, e.g. ("int", 2) gives "int[][]". */
    static String buildArrayName(String name, int dims) {
        StringBuilder sb = new StringBuilder(name);
        while (dims-- > 0)
            sb.append("[]");
        return sb.toString();
    }
}
