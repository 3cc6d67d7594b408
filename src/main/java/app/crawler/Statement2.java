package app.crawler;

/**
 * A clause consisting of an opcode and a parameter list.
 *
 */
public class Statement2 extends ConsList implements Visitable {

    protected int opcode;

    public Statement2(int op, Expression _head, ConsList _tail){
        super(_head, _tail);
        opcode = op;
    }

    public Statement2(int op, Expression _head){
        super(_head);
        opcode = op;
    }

    /**
     * Creates a clause with no operands; its head is null.
     */
    public Statement2(int op){
        this(op, null);
    }

    /**
     * Constructs an expression clause representing a binary expression.
     * @param op Opcode.
     * @param oprand1 First subexpression.
     * @param oprand2 Second subexpression.
     * @return A binary Expr.
     */
    public static Statement2 createBinary(int op, Expression oprand1,Expression oprand2){
        // The first operand is the head and the second is a one-element tail, so operands stay in
        // order.
        return new Statement2(op, oprand1, new ConsList(oprand2));
    }

    /**
     * Constructs an expression clause representing a ternary expression.
     * @param op Opcode.
     * @param op1 First subexpression.
     * @param op2 Second subexpression.
     * @param op3 Third subexpression.
     * @return A ternary Expr.
     */
    public static Statement2 createTernary(int op, Expression op1,Expression op2,Expression op3){
        return new Statement2(op, op1, new ConsList(op2, new ConsList(op3)));
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visit(this);
    }

    public int getOpcode(){
        return opcode;
    }

    @Override
    protected String getOpName(){
        // Opcodes below 128 print as their character, so 43 gives "stmnt:+". Larger ones print as
        // numbers, so 300 gives "stmnt:300".
        return opcode < 128 ? ("stmnt:" + (char) opcode) : ("stmnt:" + opcode);
    }

}
