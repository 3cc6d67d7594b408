/*
 * Keeps string values in the counter store from CacheBase, under keys that buildKey forms in the
 * PC namespace. loadPermissions stores each integer as its decimal text, putValue and removeValue
 * write and delete single entries, and isAllowed only tests that a key exists, whatever its value.
 */
package app.crawler;

import java.util.Map;

public final class CrawlerCache2 extends CacheBase
{
	public CrawlerCache2(final CrawlerBusiness2 crawlerBussiness)
	{
		super(crawlerBussiness.getCacheService());
	}

	public String getModuleValue(final String name)
	{
		final String obj = this.getCounterStore().get(this.buildKey(name));
		return obj;
	}

	public void loadPermissions(final Map<String, Integer> modules)
	{
		for (final String key : modules.keySet()) this.getCounterStore().put(this.buildKey(key),
				modules.get(key).toString());
	}

	public void putValue(final String name, final String addr)
	{
		this.getCounterStore().put(this.buildKey(name), addr);
	}

	public boolean isAllowed(final String name)
	{
		return this.getCounterStore().containsKey(this.buildKey(name));
	}

	public void removeValue(final String socket)
	{
		this.getCounterStore().remove(this.buildKey(socket));
	}

	@Override
	public String namespace()
	{
		return CacheNamespace.PC.name();
	}

}
