package app.crawler;

import java.util.Map;

public final class CrawlerCache2 extends CacheServiceBase
{
	public CrawlerCache2(final CrawlerBusiness2 crawlerBussiness)
	{
		super(crawlerBussiness.getCacheConfig());
	}

	public String getValue(final String name)
	{
		// Every method maps the name through buildKey, so callers pass bare names.
		final String obj = this.getCounterStore().getValue(this.buildKey(name));
		return obj;
	}

	public void putValues(final Map<String, Integer> modules)
	{
		// Counts are stored as decimal strings, e.g. 12 becomes "12". A null count throws
		// NullPointerException.
		for (final String key : modules.keySet()) this.getCounterStore().putValue(this.buildKey(key),
				modules.get(key).toString());
	}

	public void putValue(final String name, final String addr)
	{
		this.getCounterStore().putValue(this.buildKey(name), addr);
	}

	public boolean hasValue(final String name)
	{
		return this.getCounterStore().hasValue(this.buildKey(name));
	}

	public void removeValue(final String socket)
	{
		this.getCounterStore().removeValue(this.buildKey(socket));
	}

	@Override
	public String namespace()
	{
		return CacheNamespace.PC.name();
	}

}
