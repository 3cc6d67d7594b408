/*
 * A cons-list node for a "new" expression. The head is the class name, which is null in the
 * primitive array form. The second cell wraps either the constructor arguments or the array sizes.
 * An optional third cell holds an ArrayNode initializer.
 */
package app.crawler;

public class NewNode extends ConsList implements Visitable {

    protected boolean isArray;
    protected int type;

    public NewNode(ConsList className, ConsList args) {
        // The arguments are wrapped in their own cell, so getArraySize finds them as the head of
        // the tail.
        super(className, new ConsList(args));
        isArray = false;
        type = 307;
    }

    /**
     * Primitive-typed array form: there is no class name, and the caller supplies the type code.
     */
    public NewNode(int type, ConsList arraySize, ArrayNode init) {
        super(null, new ConsList(arraySize));
        isArray = true;
        this.type = type;
        if (init != null)
            append(this, init);
    }

    /**
     * Class-typed array form: it reuses the class constructor, so the type stays 307, and then
     * marks the node as an array.
     */
    public static NewNode newInstance(ConsList className, ConsList arraySize, ArrayNode init) {
        NewNode e = new NewNode(className, arraySize);
        e.isArray = true;
        if (init != null)
            append(e, init);
        return e;
    }

    public boolean isArray() {
        return isArray;
    }

    public int getType() {
        return type;
    }

    public ConsList getClassName() {
        return (ConsList) getHead();
    }

    public ConsList getArraySize() {
        return (ConsList) getTail().getHead();
    }

    public ConsList getSizeNode() {
        return getArraySize();
    }

    public ArrayNode getInitializer() {
        Expression t = getTail().getTail();
        // With no initializer appended, the list ends after the size cell.
        if (t == null)
            return null;
        return (ArrayNode) t.getHead();
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException {
        v.visitNew(this);
    }

    @Override
    protected String getOpName() {
        return isArray ? "new[]" : "new";
    }
}
