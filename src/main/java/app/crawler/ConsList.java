/*
 * Mutable singly linked list of Expressions in which each node is itself an Expression, so head
 * and tail can also be reached through the generic accessors. A null tail ends the list, and a
 * null list counts as empty. replace, concat and append change existing nodes in place instead of
 * copying them.
 */
package app.crawler;

public class ConsList extends Expression {
    private Expression head;
    private ConsList tail;

    public ConsList(Expression _head, ConsList _tail) {
        head = _head;
        tail = _tail;
    }

    public ConsList(Expression _head) {
        head = _head;
        tail = null;
    }

    /**
     * Constructs a list of three elements.
     */
    public static ConsList of(Expression e1, Expression e2, Expression e3) {
		return new ConsList(e1, new ConsList(e2, new ConsList(e3)));
    }

    @Override
    public Expression getHead() { return head; }
    @Override
    public Expression getTail() { return tail; }
    @Override
    public void setHead(Expression _left) { head = _left; }
    @Override
    public void setTail(Expression _right) { tail = (ConsList)_right; }

    public Expression getFirst() { return head; }
    public void setFirst(Expression _head) { head = _head; }
    public ConsList getRest() { return tail; }
    public void setRest(ConsList _tail) { tail = _tail; }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitCons(this);
    }

    @Override
    public String toString() {
		// Prints the operator name, then each head in turn; a list (a, b) becomes "(<op> a b)",
		// and a null head prints as "<null>".
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("(<");
		sbuf.append(getOpName());
		sbuf.append('>');
		ConsList list = this;
		while (list != null) {
			sbuf.append(' ');
			Expression a = list.head;
			sbuf.append(a == null ? "<null>" : a.toString());
			list = list.tail;
		}
		sbuf.append(')');
		return sbuf.toString();
    }

    public int length() { return lengthOf(this); }

    /**
     * Static so that a null list can be measured, giving 0.
     */
    public static int lengthOf(ConsList list) {
        if (list == null)
            return 0;

        int n = 0;
        while (list != null) {
            list = list.tail;
            ++n;
        }

        return n;
    }

    /**
     * getNth(0) returns this node and getNth(2) returns the node two links on; nth must be less
     * than the length.
     */
    public ConsList getNth(int nth) {
        ConsList list = this;
        while (nth-- > 0)
            list = list.tail;

        return list;
    }

    public boolean replace(Expression newObj, Expression oldObj) {
		ConsList list = this;
        while (list != null) {
			// Matches by identity, not equals, and replaces only the first node holding oldObj.
			if (list.head == oldObj) {
			    list.head = newObj;
			    return true;
			}

			list = list.tail;
        }

        return false;
    }

    public static ConsList append(ConsList a, Expression b) {
	return concat(a, new ConsList(b));
    }

    /**
     * Links b onto the last node of a and returns a, so a is changed and b's nodes are shared;
     * concat((x y), (z)) gives (x y z), and a null a returns b.
     */
    public static ConsList concat(ConsList a, ConsList b) {
		if (a == null)
			return b;
		ConsList list = a;
		while (list.tail != null)
            list = list.tail;

		list.tail = b;
		return a;
    }
}
