/*
 * Expression node holding a literal string. Visitors receive it through visitStringConstant, and
 * toString wraps the value in double quotes without escaping.
 */
package app.crawler;

/**
 * A constant string expression.
 */
public class StringConstant extends Expression {
    protected String value;

    public StringConstant(String t) {
        super();
        value = t;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitStringConstant(this);
    }
}
