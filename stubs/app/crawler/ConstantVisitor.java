/** Stand-in for the member value visitor of the outside bytecode library the fragment copies. */
package app.crawler;

public interface ConstantVisitor {
    void visitBoolean(BooleanMemberValue v);
    void visitShortElement(ShortElement v);
    void visitStringElementValue(StringElementValue v);
    void visitDouble(DoubleItem v);
    void visitIntConstant(IntConstant v);
    void visitCharConstant(CharConstant v);
    void visitTypedValue(TypedValue v);
    void visitStaticFieldConstant(StaticFieldConstant v);
}
