/** Stand-in for the variable declarator node of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public class ScopeEntry extends Expression {
    public AbstractNode getSymbol() { throw new UnsupportedOperationException(); }

    @Override public void accept(ElementVisitor v) throws VisitException { v.visitScopeEntry(this); }
}
