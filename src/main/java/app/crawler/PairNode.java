/*
 * List node read by position as parts of a method declaration: the element after the head is the
 * method's scope entry, and positions 2 to 4 hold two lists and a statement.
 */
package app.crawler;

/**
 * 节点
 * 
 */
public class PairNode extends ConsList {

	public static final String CONSTRUCTOR_NAME = "<init>";

	public PairNode(Expression _head, ConsList _tail) {
		super(_head, _tail);
	}

	public boolean isConstructor() {
		AbstractNode sym = getMethod().getSymbol();
		// A method with no symbol is not a constructor; "<init>" is the JVM constructor name.
		return sym != null && CONSTRUCTOR_NAME.equals(sym.getName());
	}

	public ConsList getTail2() {
		return (ConsList) getHead();
	}

	public ScopeEntry getMethod() {
		return (ScopeEntry) getRest().getFirst();
	}

	public ConsList getSecond() {
		return (ConsList) getNth(2).getFirst();
	}

	public ConsList getThird() {
		return (ConsList) getNth(3).getFirst();
	}

	public Statement2 getFourth() {
		return (Statement2) getNth(4).getFirst();
	}

	@Override
	public void accept(ElementVisitor v) throws VisitException {
		v.visitPairNode(this);
	}
}
