/** Stand-in for the code generator of the Java-source compiler of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

/**
 * Every method here throws UnsupportedOperationException instead of generating bytecode as
 * javassist's compiler does.
 */
public class CodeGenerator {
    public boolean acceptsArgs(ConsList args) { throw new UnsupportedOperationException(); }
    public int countArgs(ConsList args) { throw new UnsupportedOperationException(); }
    public void compileArgs(ConsList args, int[] types, int[] dims, String[] cnames) throws VisitException { throw new UnsupportedOperationException(); }
    public void castTo(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
    public void pushType(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
    public void setResultType(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
    public void finishEmit() throws VisitException { throw new UnsupportedOperationException(); }
    public void compileInvokeSpecial(ClassInfo2 target, String name, ConsList args, boolean isStatic, boolean isSpecial, int aload0pos, Object found)
            throws VisitException {
        throw new UnsupportedOperationException();
    }
}
