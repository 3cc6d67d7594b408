package app.crawler;

/**
 * This class represents 'cast' expression.
 */
public class CastExpression extends ConsList implements Visitable
{
    protected int type;
    protected int dim;

    public CastExpression(ConsList className, int dim, Expression expr)
    {
        super(className, new ConsList(expr));
        this.type = 307;
        this.dim = dim;
    }

    public CastExpression(int type, int dim, Expression expr)
    {
        super(null, new ConsList(expr));
        this.type = type;
        this.dim = dim;
    }

    /**
     * To get the type of simple object type.
     */
    public int getType()
    {
        return type;
    }

    /**
     * To get the dimension of the object.
     */
    public int getDim()
    {
        return dim;
    }

    /**
     * To get the class of the target object.
     */
    public ConsList getTargetClass()
    {
        return (ConsList) getHead();
    }

    /**
     * To get the expression being cast.
     */
    public Expression getExpression()
    {
        return getTail().getHead();
    }

    /**
     * To set the expression being cast.
     */
    public void setExpression(Expression t)
    {
        getTail().setHead(t);
    }

    /**
     * To transform the instance to string.
     */
    @Override
    public String getOpName()
    {
        return "cast:" + type + ":" + dim;
    }

    @Override
    public void accept(ElementVisitor v) throws VisitException
    {
        v.visitCast(this);
    }
}
