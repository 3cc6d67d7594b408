/*
 * Service-level exception whose constructors pass their arguments straight to MultiCauseException:
 * a message, one or several nested causes, and an optional failed object.
 */
package app.crawler;

public class ServiceException2 extends MultiCauseException
{

	private static final long serialVersionUID = -5417416077196036470L;

	public ServiceException2()
	{
	}

	public ServiceException2(String msg)
	{
		super(msg);
	}

	public ServiceException2(String msg, Throwable nested[])
	{
		super(msg, nested);
	}

	public ServiceException2(Throwable nested)
	{
		super(nested);
	}

	public ServiceException2(String msg, Throwable nested)
	{
		super(msg, nested);
	}

	public ServiceException2(String msg, Object failed)
	{
		super(msg, failed);
	}

	public ServiceException2(String msg, Throwable nested[], Object failed)
	{
		super(msg, nested, failed);
	}

	public ServiceException2(String msg, Throwable nested, Object failed)
	{
		super(msg, nested, failed);
	}
}
