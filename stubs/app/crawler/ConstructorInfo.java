/** Stand-in for a constructor (CtConstructor) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

import javassist.CannotCompileException;

public class ConstructorInfo extends ClassFile {
    private int modifiers;

    /**
     * This stub drops parameters, which javassist's CtConstructor uses to build the constructor's
     * descriptor, and the copy constructor below always throws.
     */
    public ConstructorInfo(ClassInfo2[] parameters, ClassInfo2 declaring) { super(declaring); }

    public ConstructorInfo(ConstructorInfo src, ClassInfo2 declaring, ClassRenameMap map) throws CannotCompileException {
        super(declaring);
        throw new UnsupportedOperationException();
    }

    @Override public int getModifiers() { return modifiers; }
    @Override public void setModifiers(int mod) { modifiers = mod; }
    public ClassInfo2[] getParameterTypes() throws CrawlException { throw new UnsupportedOperationException(); }
    public ClassInfo2[] getExceptionTypes() throws CrawlException { throw new UnsupportedOperationException(); }
    public void setExceptionTypes(ClassInfo2[] types) throws CrawlException { throw new UnsupportedOperationException(); }
    public void setBody(String src) throws CannotCompileException { throw new UnsupportedOperationException(); }
    public CodeAttribute getCodeAttribute() { throw new UnsupportedOperationException(); }
}
