/*
 * Keeps each site's session cookies in the cache service of a CrawlerBusiness2, under a key that
 * the base class builds from the site id. namespace() supplies the CKC name, which keeps these
 * entries apart from other caches on the same store.
 */
package app.crawler;

import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.ArrayList;
import java.util.List;

/**
 * Session cookies by site id.
 */
public final class CookieCacheService extends CacheBase {

	public CookieCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public boolean hasCookies(Long siteId) {
		return getKeyValueStore().containsKey(buildKey(siteId));
	}

	@SuppressWarnings("unchecked")
	public List<HttpCookieBo> getCookies(Long siteId) {
		return (List<HttpCookieBo>) getKeyValueStore().get(buildKey(siteId));
	}

	public void saveCookies(Long siteId, List<HttpCookieBo> cookies) {
		// A new ArrayList is stored, so later changes to the caller's list do not reach the cache.
		getKeyValueStore().put(buildKey(siteId), new ArrayList<HttpCookieBo>(cookies));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.CKC.name();
	}
}
