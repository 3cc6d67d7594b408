/*
 * Numeric literal node in an expression tree that can fold itself with another numeric operand
 * under an arithmetic operator character. compute picks a helper based on the right operand's
 * type, and calculate applies + - * / % to the two doubles and returns a new node. Any other
 * operand type or operator yields null.
 */
package app.crawler;

public class NumberExpression extends Expression {
    protected double value;
    protected int tokenId;

    public NumberExpression(double v, int tokenId) {
        value = v;
        this.tokenId = tokenId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double v) {
        value = v;
    }

    public int getTokenId() {
        return tokenId;
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitNumber(this);
    }

    /**
     * op is a character code such as '+', compared against char literals in calculate.
     */
    public Expression compute(int op, Expression right) {
        if (right instanceof NumericOperand) {
            return combineOperand(op, (NumericOperand) right);
        } else if (right instanceof NumberExpression) {
            return combineNumber(op, (NumberExpression) right);
        }

        return null;
    }

    private NumberExpression combineNumber(int op, NumberExpression right) {
        int newType;

        // the result takes token type 405 if either operand has it, else 404
        if ((tokenId == 405) || (right.tokenId == 405)) {
            newType = 405;
        } else {
            newType = 404;
        }

        return calculate(op, value, right.value, newType);
    }

    private NumberExpression combineOperand(int op, NumericOperand right) {
        // With a NumericOperand on the right, the result keeps this node's token id.
        return calculate(op, value, right.value, tokenId);
    }

    private static NumberExpression calculate(int op, double value1, double value2, int newType) {
        double newValue;

        switch (op) {
        case '+':
            newValue = value1 + value2;

            break;

        case '-':
            newValue = value1 - value2;

            break;

        case '*':
            newValue = value1 * value2;

            break;

        case '/':
            // This is double division, so dividing by zero gives Infinity or NaN instead of
            // throwing; for example 1.0 / 0 gives Infinity.
            newValue = value1 / value2;

            break;

        case '%':
            // The double remainder takes the sign of the dividend: -7 % 3 gives -1.0.
            newValue = value1 % value2;

            break;

        default:
            return null;
        }

        return new NumberExpression(newValue, newType);
    }
}
