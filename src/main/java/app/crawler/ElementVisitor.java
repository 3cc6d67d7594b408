package app.crawler;

/**
 * Base visitor whose methods all do nothing. Subclasses override only the node types they handle.
 */
public class ElementVisitor {
	public  void visitStringConstant(StringConstant n) throws VisitException{}
	public  void visitConsNode(ConsNode n) throws VisitException{}
	public  void visitScopeEntry(ScopeEntry n) throws VisitException{}
	public  void visitIfNode(IfNode n) throws VisitException{}
	public  void visitNumberExpression(NumberExpression n) throws VisitException{}
	public  void visitNumericOperand(NumericOperand n) throws VisitException{}
	public  void visitFieldAccess(FieldAccess n) throws VisitException{}
	public  void visitFunctionNode(FunctionNode n) throws VisitException{}
	public  void visitCallExpression(CallExpression n) throws VisitException{}
	public  void visitOpExpression(OpExpression n) throws VisitException{}
	public  void visitStatement(Statement2 n) throws VisitException{}
	public  void visitListNode(ListNode n) throws VisitException{}
	public  void visitConsList(ConsList n) throws VisitException{}
	public  void visitVisitableNode(VisitableNode n) throws VisitException{}
	public  void visitReturnNode(ReturnNode n) throws VisitException{}
	public  void visitConditionalNode(ConditionalNode n) throws VisitException{}
	public  void visitArrayNode(ArrayNode n) throws VisitException{}
	public  void visitBinaryOperationNode(BinaryOperationNode n) throws VisitException{}
	public  void visitCastExpression(CastExpression n) throws VisitException{}
	public  void visitPairNode(PairNode n) throws VisitException{}
	public  void visitUnaryNode(UnaryNode n) throws VisitException{}
	public  void visitNewNode(NewNode n) throws VisitException{}
}
