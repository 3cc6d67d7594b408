/*
 * Represents a ?: expression as a three-cell cons list, with accessors into those cells and
 * visitor dispatch to visitConditional.
 */
package app.crawler;

public class ConditionalNode extends ConsList {
	
    public ConditionalNode(Expression cond, Expression thenp, Expression elsep) {
        super (cond, new ConsList(thenp, new ConsList(elsep)));
    }

    /**
     * The constructor puts cond in the first cell, so getThen reads cond, getElse reads thenp and
     * getElseOfElse reads elsep.
     */
    public Expression getThen() { return getFirst(); };
    public void setThen(Expression t) { setFirst(t); };
    public Expression getElse() { return getRest().getFirst(); };
    public void setElse(Expression t) { getRest().setFirst(t); };
    public Expression getElseOfElse() { return getRest().getRest().getFirst(); };
    public void setElseOfElse(Expression t) { getRest().getRest().setFirst(t); };

    @Override
    public String getOpName() { return "?:"; };

	@Override
	public void accept(ElementVisitor visitor) throws VisitException {
		visitor.visitConditional(this);
	}
}
