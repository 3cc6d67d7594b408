/** Stand-in for a method (CtMethod) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class ClassMethod extends ClassFile {
    protected ClassMethod(ClassInfo2 declaring) { super(declaring); }

    public String getName() { throw new UnsupportedOperationException(); }
    public ClassInfo2 getReturnType() throws CrawlException { throw new UnsupportedOperationException(); }
    public Descriptor getDescriptorInfo() { throw new UnsupportedOperationException(); }
    public int getAccessFlags() { return getModifiers(); }
    @Override public int getModifiers() { throw new UnsupportedOperationException(); }
    @Override public void setModifiers(int mod) { throw new UnsupportedOperationException(); }

    /** The method descriptor as stored in the class file. */
    public static class Descriptor {
        public String getValue() { throw new UnsupportedOperationException(); }
    }

    /** Stand-in for the constant parameter passed to a generated super() call. */
    public static class ParamBuilder {
        public static String defaultDescriptor() { return "([Ljava/lang/Object;)V"; }
        public int getStackSize(BytecodeWriter code) throws javassist.CannotCompileException { throw new UnsupportedOperationException(); }
        public String getDescriptor() { throw new UnsupportedOperationException(); }
    }
}
