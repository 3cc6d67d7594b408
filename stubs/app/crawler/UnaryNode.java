/** Stand-in for an AST node, named by the fragment's visitor, of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public class UnaryNode extends Expression {
    @Override public void accept(ElementVisitor v) throws VisitException { v.visitUnaryNode(this); }
}
