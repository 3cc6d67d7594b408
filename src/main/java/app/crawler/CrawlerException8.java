/*
 * Crawler exception type that adds no state or behaviour of its own: each constructor passes its
 * message, one or several nested causes and an optional failed object straight to
 * MultiCauseException.
 */
package app.crawler;

public class CrawlerException8 extends MultiCauseException
{
	private static final long	serialVersionUID	= 1L;

	public CrawlerException8()
	{
	}

	public CrawlerException8(final String msg)
	{
		super(msg);
	}

	public CrawlerException8(final String msg, final Throwable[] nested)
	{
		super(msg, nested);
	}

	public CrawlerException8(final Throwable nested)
	{
		super(nested);
	}

	public CrawlerException8(final String msg, final Throwable nested)
	{
		super(msg, nested);
	}

	public CrawlerException8(final String msg, final Object failed)
	{
		super(msg, failed);
	}

	public CrawlerException8(final String msg, final Throwable[] nested, final Object failed)
	{
		super(msg, nested, failed);
	}

	public CrawlerException8(final String msg, final Throwable nested, final Object failed)
	{
		super(msg, nested, failed);
	}
}
