/** Stand-in for the integer constant node (IntConst) of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public class NumericOperand extends Expression {
    protected long value;

    @Override public void accept(ElementVisitor v) throws VisitException { v.visitNumericOperand(this); }
}
