/*
 * Passes plugin-configuration list, create, update, remove and name-check calls to the plugin
 * config API from the business object's API factory. The API is looked up again on every call.
 * Create and update pack their fields into a PluginInfo2, and create gives it a null id.
 */
package app.crawler;

import java.io.Serializable;

/**
 * pluginConfigService: the configurations of the plugins.
 */
public class CrawlStatsService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Source of the API factory; set once by the constructor.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public CrawlStatsService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public String query(Long webCrawlerId) {
		return crawlerBusiness.getApiFactory().getPluginConfigApi().query();
	}

	public Long create(Long webCrawlerId, String name, String pluginUrl, String properties, Long pluginId) {
		// The null first argument leaves the id empty; update passes the given id in the same
		// slot.
		return crawlerBusiness.getApiFactory().getPluginConfigApi().create(new PluginInfo2(null, name, pluginUrl, properties, pluginId));
	}

	public Long update(Long webCrawlerId, Long id, String name, String pluginUrl, String properties, Long pluginId) {
		return crawlerBusiness.getApiFactory().getPluginConfigApi().update(new PluginInfo2(id, name, pluginUrl, properties, pluginId));
	}

	public Boolean remove(Long webCrawlerId, Long id) {
		return crawlerBusiness.getApiFactory().getPluginConfigApi().remove(id);
	}

	public Boolean isNameExist(Long webCrawlerId, Long id, String name) {
		return crawlerBusiness.getApiFactory().getPluginConfigApi().isNameExist(id, name);
	}
}
