/**
 * Stand-in for a method or constructor (CtBehavior) of the outside bytecode library the fragment
 * copies. Its bytecode editing is not rebuilt.
 */
package app.crawler;

import javassist.CannotCompileException;

public abstract class ClassFile extends MemberNode {
    protected ClassFile(ClassInfo2 clazz) { super(clazz); }

    /**
     * Throws, like the three edits below, where the library's CtBehavior returns its method info
     * or compiles the source and inserts it at the given place.
     */
    public MethodInfo getMethodInfo() { throw new UnsupportedOperationException(); }
    public void insertBefore(String src) throws CannotCompileException { throw new UnsupportedOperationException(); }
    public void insertAfter(String src, boolean asFinally) throws CannotCompileException { throw new UnsupportedOperationException(); }
    public int insertAt(int lineNum, String src) throws CannotCompileException { throw new UnsupportedOperationException(); }

    @Override protected void appendDetails(StringBuffer buffer) { }
    @Override public boolean matchesClassName(String className) { throw new UnsupportedOperationException(); }
    @Override public Object resolveClassObject(Class loader) { throw new UnsupportedOperationException(); }
    @Override public Object[] getClassObjects() { throw new UnsupportedOperationException(); }
    @Override public Object[] getInvocationArgs() { throw new UnsupportedOperationException(); }
    @Override public String getOwnerName() { throw new UnsupportedOperationException(); }
    @Override public String getSourceName() { throw new UnsupportedOperationException(); }
    @Override public String getDisplayName() { throw new UnsupportedOperationException(); }
    @Override public void setSignature(String s) { throw new UnsupportedOperationException(); }
    @Override public byte[] getResourceBytes(String resourcePath) { throw new UnsupportedOperationException(); }
    @Override public void putResource(String name, byte[] data) { throw new UnsupportedOperationException(); }
}
