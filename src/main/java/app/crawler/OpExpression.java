/*
 * Expression node for an operator applied to operands, stored as a cons list. The first operand is
 * the head, and the second operand is the head of the tail list. Binary expressions are built with
 * a one-element tail and unary ones without a tail, and visitors are dispatched to
 * visitOpExpression.
 */
package app.crawler;

public class OpExpression
	extends ConsList
	implements Visitable {
  //~ Instance fields
  // --------------------------------------------------------

  protected int opcode;

  //~ Constructor
  // --------------------------------------------------------

  /**
   * Constructor
   */
  OpExpression(int op, Expression _head, ConsList _tail) {
    super(_head, _tail);
    opcode = op;
  }

  /**
   * Constructor
   */
  OpExpression(int op, Expression _head) {
    super(_head);
    opcode = op;
  }

  //~ Static methods
  // --------------------------------------------------------

  /**
   * build expression with binary operation
   */
  public static OpExpression ofBinary(int op, Expression oprand1,
                                      Expression oprand2) {
    // The second operand is wrapped in its own ConsList, so getOperand2 finds it as
    // getTail().getHead().
    return new OpExpression(op, oprand1, new ConsList(oprand2));
  }

  /**
   * build expression with unary operation
   */
  public static OpExpression ofUnary(int op, Expression oprand1) {
    return new OpExpression(op, oprand1);
  }
  //~ Methods
  // ----------------------------------------------------------

  /**
   * gets operation code
   */
  public int getOp() {
    return opcode;
  }

  /**
   * sets operation code
   */
  public void setOp(int op) {
    opcode = op;
  }

  /**
   * gets 1st operand
   */
  public Expression getOperand1() {
    return this.getHead();
  }

  /**
   * sets 1st operand
   */
  public void setOperand1(Expression expr) {
    this.setHead(expr);
  }

  /**
   * gets 2nd operand
   */
  public Expression getOperand2() {
    // Requires a tail list such as the one ofBinary sets up; ofUnary passes none.
    return this.getTail().getHead();
  }

  /**
   * sets 2nd operand
   */
  public void setOperand2(Expression expr) {
    this.getTail().setHead(expr);
  }

  @Override
  public void accept(ElementVisitor v)
	  throws VisitException {
    v.visitOpExpression(this);
  }

  /**
   * Codes below 128 print as that character, so 43 gives "+". Codes 350 to 371 index opNames from
   * zero, so 352 gives opNames[2]. Code 323 gives "instanceof", and any other code prints as its
   * number.
   */
  public String opName() {
    int id = this.opcode;
    if (id < 128) {
      return String.valueOf((char) id);
    } else if (350 <= id && id <= 371) {
      return opNames[id - 350];
    } else if (id == 323) {
      return "instanceof";
    } else {
      return String.valueOf(id);
    }
  }

  /**
   * Prefixes the operator name with "op:", so code 43 yields "op:+".
   */
  @Override
  protected String getOpName() {
    return "op:" + this.opName();
  }

}
