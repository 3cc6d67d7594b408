/*
 * Pools URL-fetch plugin instances with commons-pool; init must run before borrow, release or
 * shutdown, since it creates the pool they use.
 */
package app.crawler;

import com.evsaro.plugin.UrlFetchPlugin;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * Pool of the URL-fetch plugin instances of one plugin jar; UrlFetchPluginPoolFactory makes them.
 */
public class UrlFetchPluginPoolImpl implements UrlFetchPluginPool<UrlFetchPlugin> {

	private CrawlerBusiness2 business;
	private GenericObjectPool<UrlFetchPlugin> pool;

	public UrlFetchPluginPoolImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void init(String jarUrl, String[] pluginLibs, String mainClass) {
		GenericObjectPoolConfig<UrlFetchPlugin> config = new GenericObjectPoolConfig<UrlFetchPlugin>();
		// Up to 3 idle and 50 in total; a borrow waits at most 30000 ms (30 s) for a free
		// instance.
		config.setMaxIdle(3);
		config.setMaxTotal(50);
		config.setMaxWaitMillis(30000);
		pool = new GenericObjectPool<UrlFetchPlugin>(
				new UrlFetchPluginPoolFactory(business, jarUrl, pluginLibs, mainClass), config);
	}

	@Override
	public UrlFetchPlugin borrow() {
		try {
			return pool.borrowObject();
		} catch (Exception e) {
			// Timeouts and factory errors surface as unchecked exceptions that carry the cause.
			throw new RuntimeException("Unable to borrow UrlFetchPlugin from pool " + e.toString(), e);
		}
	}

	@Override
	public void release(UrlFetchPlugin plugin) {
		// Each borrowed plugin must come back here, or the 50-instance limit is reached and later
		// borrows time out.
		pool.returnObject(plugin);
	}

	@Override
	public void shutdown() {
		pool.close();
	}
}
