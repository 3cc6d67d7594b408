/*
 * A ConsList cell whose accessors cast list positions to fixed types, and whose accept hands
 * itself to the visitor's ConsNode handler.
 */
package app.crawler;

/**
 * ConsList with the given Expression object as the head.
 **/
public class ConsNode extends ConsList {
    public ConsNode(Expression _head, ConsList _tail) {
        super(_head, _tail);
    }

    public ConsList getNext() {
        // The head is typed Expression, so this cast fails unless the head is itself a list.
        return (ConsList) getHead();
    }

    public ScopeEntry getNextElement() {
        return (ScopeEntry) getRest().getFirst();
    }

    public Expression getThirdNode() {
        return getNth(2).getFirst();
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitConsNode(this);
    }
}
