/*
 * Expression node for a two-operand operator that stores the second operand as a one-element list,
 * fitting the shared operator-expression shape.
 */
package app.crawler;

public class BinaryOperationNode extends OpExpression {
    public static BinaryOperationNode create(int op, Expression oprand1, Expression oprand2) {
        return new BinaryOperationNode(op, oprand1, new ConsList(oprand2));
    }
    
    @Override
    public void accept(ElementVisitor visitor) throws VisitException {
        visitor.visitBinaryOperation(this);
    }
    
    /**
     * Private, so instances come only from create, which does the wrapping.
     */
    private BinaryOperationNode(int op, Expression oprand1, ConsList oprand2) {
        super(op, oprand1, oprand2);
    }    
}
