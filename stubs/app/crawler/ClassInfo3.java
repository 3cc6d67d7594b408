/** Stand-in for the class-file model (ClassFile) of the outside bytecode library the fragment copies. */
package app.crawler;

public class ClassInfo3 {
    private final ConstantPool constPool;
    private final String name;
    private final int superClass;
    private String[] interfaces;

    public ClassInfo3(boolean isInterface, String classname, String superclass) {
        name = classname;
        constPool = new ConstantPool(classname);
        superClass = constPool.addClassInfo(isInterface || superclass == null ? "java.lang.Object" : superclass);
    }

    public String getName() { return name; }
    public ConstantPool getConstPool() { return constPool; }
    public int getSuperclassIndex() { return superClass; }
    public void setInterfaces(String[] names) { interfaces = names; }
    /**
     * Throws here; the library's ClassFile returns the name held in the SourceFile attribute, or
     * null without one.
     */
    public String getSourceFile() { throw new UnsupportedOperationException(); }
    public ClassInfo2 resolveClass(String classname) throws CrawlException { throw new UnsupportedOperationException(); }
}
