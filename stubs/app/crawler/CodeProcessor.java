/** Stand-in for the expression editor (ExprEditor) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class CodeProcessor {
    public boolean edit(ClassInfo2 clazz, MethodInfo minfo, Context context, CodeIterator iterator, int endPos) { throw new UnsupportedOperationException(); }

    static final class Context {
        int maxLocals, stackGrowth;

        Context(int locals) { maxLocals = locals; }
    }
}
