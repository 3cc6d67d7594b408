/*
 * Base visitor in which every method is an empty no-op declared to throw VisitException.
 * Subclasses override only the node types they handle, and calls for every other type are skipped
 * silently.
 */
package app.crawler;

public class ElementVisitor {
	public  void visitStringConstant(StringConstant n) throws VisitException{}
	public  void visitConsNode(ConsNode n) throws VisitException{}
	public  void visitScopeEntry(ScopeEntry n) throws VisitException{}
	public  void visitIfNode(IfNode n) throws VisitException{}
	public  void visitNumber(NumberExpression n) throws VisitException{}
	public  void visitNumericOperand(NumericOperand n) throws VisitException{}
	public  void visitFieldAccess(FieldAccess n) throws VisitException{}
	public  void visitFunctionNode(FunctionNode n) throws VisitException{}
	public  void visitCall(CallExpression n) throws VisitException{}
	public  void visitOpExpression(OpExpression n) throws VisitException{}
	/**
	 * Both visit overloads are chosen by the argument's declared type at compile time, not by its
	 * runtime class.
	 */
	public  void visit(Statement2 n) throws VisitException{}
	public  void visitListNode(ListNode n) throws VisitException{}
	public  void visitCons(ConsList n) throws VisitException{}
	/**
	 * A subclass that overrides only one of the two visit overloads leaves calls that resolve to
	 * the other one doing nothing.
	 */
	public  void visit(VisitableNode n) throws VisitException{}
	public  void visitReturnNode(ReturnNode n) throws VisitException{}
	public  void visitConditional(ConditionalNode n) throws VisitException{}
	public  void visitArray(ArrayNode n) throws VisitException{}
	public  void visitBinaryOperation(BinaryOperationNode n) throws VisitException{}
	public  void visitCast(CastExpression n) throws VisitException{}
	public  void visitPairNode(PairNode n) throws VisitException{}
	public  void visitUnaryNode(UnaryNode n) throws VisitException{}
	public  void visitNew(NewNode n) throws VisitException{}
	public  void visitIdToken(IdToken n) throws VisitException{}
}
