/*
 * Serializable service that forwards each plugin request to the plugin API, which it fetches from
 * the business's API factory on every call. It covers listing plugins and their tables as JSON,
 * checking whether one plugin is installed, installing a set of plugins and initialising the
 * plugin manager.
 */
package app.crawler;

import java.io.Serializable;

/**
 * pluginService: the installed plugins.
 */
public class LogCleanupService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private CrawlerBusiness2 crawlerBusiness;

	public LogCleanupService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public String query(Long webCrawlerId) {
		return crawlerBusiness.getApiFactory().getPluginApi().listPluginInfoJson();
	}

	public String queryTables(Long webCrawlerId) {
		return crawlerBusiness.getApiFactory().getPluginApi().listPluginTablesJson();
	}

	public Boolean isInstalled(Long webCrawlerId, Long id) {
		return crawlerBusiness.getApiFactory().getPluginApi().isPluginInstalled(id);
	}

	public Boolean install(Long webCrawlerId, String[] plugins) {
		return crawlerBusiness.getApiFactory().getPluginApi().installPlugin(plugins);
	}

	public void init(Long webCrawlerId) {
		crawlerBusiness.getApiFactory().getPluginApi().initPluginManager();
	}
}
