/*
 * A named node that carries optional NodeData, which is null until set, and passes itself to a
 * visitor's visit method.
 */
package app.crawler;

public class VisitableNode extends AbstractNode
{
	private NodeData data = null;

	public VisitableNode(String name)
	{
		super(name);
	}

	public void setData(NodeData f)
	{
		data = f;
	}

	public NodeData getData()
	{
		return data;
	}

	@Override
	public void accept(ElementVisitor v) throws VisitException
	{
		v.visit(this);
	}
}
