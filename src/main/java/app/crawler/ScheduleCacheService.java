/*
 * Keeps the list of schedule ids under one IDS key in the SIC cache namespace. isLoaded tests
 * whether the key exists, so a stored empty list still counts as loaded. clear removes the key, so
 * isLoaded returns false again.
 */
package app.crawler;

import java.util.List;

/**
 * The ids of all schedules, once loaded from the database.
 */
public final class ScheduleCacheService extends CacheBase {
	private static final String IDS = "IDS";

	public ScheduleCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public boolean isLoaded() {
		return getKeyValueStore().containsKey(buildKey(IDS));
	}

	@SuppressWarnings("unchecked")
	public List<Long> getIds() {
		return (List<Long>) getKeyValueStore().get(buildKey(IDS));
	}

	public void setIds(List<Long> ids) {
		getKeyValueStore().put(buildKey(IDS), ids);
	}

	public void clear() {
		getKeyValueStore().remove(buildKey(IDS));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.SIC.name();
	}
}
