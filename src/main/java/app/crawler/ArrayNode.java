/*
 * An array expression stored as a cons list that starts with its first element; visitors reach it
 * through visitArray, and its operator name is "array".
 */
package app.crawler;

public class ArrayNode extends ConsList {

    public ArrayNode(Expression firstElement) {
        super(firstElement);
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitArray(this);
    }

    @Override
    public String getOpName() {
        return "array";
    }
}
