/*
 * Caches every site by id under one SITES key in the STC namespace. getSiteMap always queries the
 * database and replaces the cached map. The other readers use only the cache and give null or
 * false until getSiteMap has run. putSite and removeSite edit the cached map and store it again,
 * and do nothing before it is loaded.
 */
package app.crawler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * All sites by id, loaded from the database on first use.
 */
public final class SiteCacheService extends CacheBase {
	private static final String SITES = "SITES";
	private CrawlerBusiness2 crawlerBusiness;

	public SiteCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
		this.crawlerBusiness = crawlerBusiness;
	}

	public boolean isEnabled() {
		return getKeyValueStore().containsKey(buildKey(SITES));
	}

	@SuppressWarnings("unchecked")
	public Map<Long, Crawler_SiteTable> getSitesFromCache() {
		return (Map<Long, Crawler_SiteTable>) getKeyValueStore().get(buildKey(SITES));
	}

	/** Reads every site from the database and caches the map. */
	public Map<Long, Crawler_SiteTable> getSiteMap() {
		// A null query result is treated as no sites, and an empty map is still cached.
		List<?> list = crawlerBusiness.getBaseService().queryForList("select from " + Crawler_SiteTable.class.getName());
		HashMap<Long, Crawler_SiteTable> map = new HashMap<Long, Crawler_SiteTable>();
		if (list != null) {
			for (Object site : list) {
				map.put(((Crawler_SiteTable) site).getId(), (Crawler_SiteTable) site);
			}
		}
		getKeyValueStore().put(buildKey(SITES), map);
		return map;
	}

	public boolean containsSite(Long siteId) {
		Map<Long, Crawler_SiteTable> map = getSitesFromCache();
		return map != null && map.containsKey(siteId);
	}

	public Crawler_SiteTable getSiteFromCache(Long siteId) {
		Map<Long, Crawler_SiteTable> map = getSitesFromCache();
		return map == null ? null : map.get(siteId);
	}

	public void putSite(Crawler_SiteTable site) {
		Map<Long, Crawler_SiteTable> map = getSitesFromCache();
		if (map != null) {
			// Putting the map back after the change keeps the stored entry current, whether or not
			// get returned the stored object itself.
			map.put(site.getId(), site);
			getKeyValueStore().put(buildKey(SITES), map);
		}
	}

	public void removeSite(Long siteId) {
		Map<Long, Crawler_SiteTable> map = getSitesFromCache();
		if (map != null) {
			map.remove(siteId);
			getKeyValueStore().put(buildKey(SITES), map);
		}
	}

	/** Forgets the loaded sites, so the next read loads them again. */
	public void clear() {
		getKeyValueStore().remove(buildKey(SITES));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.STC.name();
	}
}
