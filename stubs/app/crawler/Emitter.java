/** Stand-in for the type checker of the Java-source compiler of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class Emitter {
    public void emitType(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
    public void emitCall(ConsList args, int[] types, int[] dims, String[] cnames) throws VisitException { throw new UnsupportedOperationException(); }
    public void emitFinish() throws VisitException { throw new UnsupportedOperationException(); }
    public void checkInvocation(ClassInfo2 target, String name, ConsList args) throws VisitException { throw new UnsupportedOperationException(); }
    public void setResultType(ClassInfo2 type) throws VisitException { throw new UnsupportedOperationException(); }
}
