/*
 * Represents a call as an operator expression, with the call target as head and the arguments as
 * tail. It can also carry a declared type set after construction.
 */
package app.crawler;

public class CallExpression extends OpExpression {

	/**
	 * This stays null until setDeclaredType is called.
	 */
	private TypeHolder.DeclaredType declaredType = null;

	private CallExpression(Expression head, ConsList tail) {
		// 67 is the operator id of a call
		super(67, head, tail);
	}

	public void setDeclaredType(TypeHolder.DeclaredType type) {
		declaredType = type;
	}

	public TypeHolder.DeclaredType getDeclaredType() {
		return declaredType;
	}

	/**
	 * The arguments are wrapped in a ConsList to form the tail.
	 */
	public static CallExpression of(Expression target, Expression args) {
		return new CallExpression(target, new ConsList(args));
	}

	@Override
	public void accept(ElementVisitor v) throws VisitException {
		v.visitCall(this);
	}

}
