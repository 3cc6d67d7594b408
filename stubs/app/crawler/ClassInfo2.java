/**
 * Stand-in for the class model (CtClass) of the outside bytecode library the fragment copies. It
 * keeps the name and the primitive types; the defaults are those of a class with no class file,
 * and the engine behind real classes is not rebuilt.
 */
package app.crawler;

public abstract class ClassInfo2 {
    public static final ClassInfo2 booleanType = new ConstantEntry("boolean", 'Z', "java.lang.Boolean", "booleanValue", "()Z", 172, 4, 1);
    public static final ClassInfo2 charType = new ConstantEntry("char", 'C', "java.lang.Character", "charValue", "()C", 172, 5, 1);
    public static final ClassInfo2 byteType = new ConstantEntry("byte", 'B', "java.lang.Byte", "byteValue", "()B", 172, 8, 1);
    public static final ClassInfo2 shortType = new ConstantEntry("short", 'S', "java.lang.Short", "shortValue", "()S", 172, 9, 1);
    public static final ClassInfo2 intType = new ConstantEntry("int", 'I', "java.lang.Integer", "intValue", "()I", 172, 10, 1);
    public static final ClassInfo2 longType = new ConstantEntry("long", 'J', "java.lang.Long", "longValue", "()J", 173, 11, 2);
    public static final ClassInfo2 floatType = new ConstantEntry("float", 'F', "java.lang.Float", "floatValue", "()F", 174, 6, 1);
    public static final ClassInfo2 doubleType = new ConstantEntry("double", 'D', "java.lang.Double", "doubleValue", "()D", 175, 7, 2);
    public static final ClassInfo2 VOID = new ConstantEntry("void", 'V', "java.lang.Void", null, null, 177, 0, 0);

    protected String qualifiedName;

    ClassInfo2(String name) { qualifiedName = name; }

    public String getName() { return qualifiedName; }

    /** Null for a class in the default package. */
    public String getPackageName() {
        int i = qualifiedName.lastIndexOf('.');
        return i < 0 ? null : qualifiedName.substring(0, i);
    }

    public boolean isInterface() { return false; }
    public boolean isArray() { return false; }
    public boolean isPrimitive() { return false; }
    public int getKind() { throw new UnsupportedOperationException(); }
    public int getModifiers() { return 0; }
    public ClassPool getClassPool() { return null; }
    public ClassInfo3 getClassFile() { return null; }
    public ConstantPool getConstPool() { return getClassFile().getConstPool(); }
    /**
     * Does nothing here, while the library's CtClass.checkModify throws for a frozen class; this
     * stub keeps no frozen state.
     */
    public void checkModify() { }
    public void prune() { }
    public ClassInfo2 getSuperclass() throws CrawlException { return null; }
    public ClassInfo2 getComponentType() throws CrawlException { return null; }
    public ClassInfo2[] getInterfaces() throws CrawlException { return new ClassInfo2[0]; }
    public ClassInfo2 getJavaLangObject() throws CrawlException { throw new UnsupportedOperationException(); }
    public boolean isAssignableFrom(ClassInfo2 clazz) throws CrawlException { return this == clazz || getName().equals(clazz.getName()); }
    public boolean isSubclassOf(ClassInfo2 superclass) { return false; }
    public MemberNode[] getDeclaredFields() { return new MemberNode[0]; }
    public ClassMethod[] getDeclaredMethods() { return new ClassMethod[0]; }
    public ClassFile[] getMethods() { return new ClassFile[0]; }
    public ConstructorInfo[] getConstructors() { return new ConstructorInfo[0]; }
    public ConstructorInfo getStaticInitializer() { return null; }
    public MemberNode getDeclaredMethod(String name, String desc) throws CrawlException { throw new CrawlException(name + desc); }
    /**
     * The message here joins name and descriptor, e.g. run and ()V give run()V, where the
     * library's CtClass.getMethod gives the name alone.
     */
    public ClassMethod getMethod(String name, String desc) throws CrawlException { throw new CrawlException(name + desc); }
    public ConstructorInfo getConstructor(String desc) throws CrawlException { throw new CrawlException("<init>" + desc); }
    public NodeData getField(String name) throws CrawlException { throw new CrawlException(name); }
    public NodeData getField(String name, String desc) throws CrawlException { throw new CrawlException(name); }
}
