/** Stand-in for the abstract syntax tree node (ASTree) of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public abstract class Expression {
    public Expression getHead() { return null; }
    public Expression getTail() { return null; }
    public void setHead(Expression head) { }
    public void setTail(Expression tail) { }

    /** The node kind shown by toString, by default the simple class name. */
    protected String getOpName() { return getClass().getSimpleName(); }

    public abstract void accept(ElementVisitor v) throws VisitException;
}
