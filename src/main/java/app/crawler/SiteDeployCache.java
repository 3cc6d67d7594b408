/*
 * Caches lists of DeployCache entries per key in the DLC namespace through the expiry store from
 * CacheBase. It also clears them for one site or for all sites listed by the SiteService of the
 * given CrawlerBusiness2. Each key goes through buildKey before every store call, and removing a
 * site clears its two suffixed keys.
 */
package app.crawler;

import java.util.List;

import com.evsaro.common.datastore.DataEntity;

public final class SiteDeployCache extends CacheBase {
	private CrawlerBusiness2 crawlerBusiness=null;
	
	public SiteDeployCache(final CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
		this.crawlerBusiness = crawlerBussiness;
	}

	public void replaceDeployList(final String key, final List<DeployCache> depolyList) {
		// Removes first, then puts, so the new list replaces whatever was stored under the key.
		this.getExpiryStore().remove(this.buildKey(key));
		this.getExpiryStore().put(this.buildKey(key), (List)depolyList);
	}

	public List<DeployCache> getDeployList(final String key) {
		final Object obj = this.getExpiryStore().get(this.buildKey(key));
		final List<DeployCache> depolyList = (List<DeployCache>)obj;
		return depolyList;
	}

	public void removeDeployList(final String key) {
		this.getExpiryStore().remove(this.buildKey(key));
	}

	public boolean hasDeployList(final String key) {
		return this.getExpiryStore().containsKey(this.buildKey(key));
	}

	public boolean removeAllSiteDeploys() {
		final List<DataEntity> list = this.listSites();
		// A null site list counts as no sites; true is returned either way.
		if (list != null) {
			for (final DataEntity entity : list) {
				this.removeSiteDeploys(entity.primaryKey());
			}
		}
		return true;
	}

	// Removes both deploy lists cached for the site (keys "<siteId>>1" and "<siteId>>2")
	public boolean removeSiteDeploys(final Object siteId) {
		// Example: siteId 42 yields keys 42>1 and then 42>2, each passed through buildKey by
		// removeDeployList.
		String cacheKey = siteId + ">" + "1";
		this.removeDeployList(cacheKey);
		cacheKey = siteId + ">" + "2";
		this.removeDeployList(cacheKey);
		return true;
	}

	@Override
	public String namespace() {
		// The namespace string is the enum constant's name, DLC.
		return CacheNamespace.DLC.name();
	}

	public List<DataEntity> listSites() {
		final SiteService siteService = this.crawlerBusiness.getSiteService();
		final List<DataEntity> list = (List<DataEntity>)(List)siteService.findAll();
		return list;
	}
}
