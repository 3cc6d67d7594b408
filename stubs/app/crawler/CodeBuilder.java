/** Stand-in for the front end of the Java-source compiler (Javac) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

/**
 * Every method of this stub throws UnsupportedOperationException, whereas javassist's Javac
 * compiles source into bytecode.
 */
public class CodeBuilder {
    public CodeBuilder(ClassInfo2 thisClass) { }

    public MemberNode compile(String src) throws VisitException { throw new UnsupportedOperationException(); }
    public BytecodeWriter getBytecode() { throw new UnsupportedOperationException(); }
    public int recordParams(String target, ClassInfo2[] params, boolean use0, int varNo, boolean isStatic) throws VisitException { throw new UnsupportedOperationException(); }
    public int recordReturnType(ClassInfo2 type, boolean useResultVar) throws VisitException { throw new UnsupportedOperationException(); }
    public void addAccessor(FieldAccessProcessor p) throws VisitException { throw new UnsupportedOperationException(); }
    public void addConversion(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
    public void addInvokeStatic(String target, String method) throws VisitException { throw new UnsupportedOperationException(); }
    public void addInvokeSpecial(String target, String classname, String methodname, String descriptor) throws VisitException { throw new UnsupportedOperationException(); }
    public void addInvokeVirtual(String target, String method) throws VisitException { throw new UnsupportedOperationException(); }
    public void applyTo(CodeAttribute ca, int pos) throws VisitException { throw new UnsupportedOperationException(); }
    public void compileStatement(String src) throws VisitException { throw new UnsupportedOperationException(); }
}
