/*
 * Exposes spider-node management as a service. Each method forwards to the site spider API from
 * the business's API factory and ignores webCrawlerId. create and update first pack their fields
 * into a SiteInfo. query returns the nodes as JSON text and count returns the number for one site.
 */
package app.crawler;

import java.io.Serializable;

/**
 * siteSpiderService: the spider nodes (crawl bots).
 */
public class SiteSpiderService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private CrawlerBusiness2 crawlerBusiness;

	public SiteSpiderService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public String query(Long webCrawlerId) {
		return crawlerBusiness.getApiFactory().getSiteSpiderApi().getCrawlBotsJson();
	}

	public Integer count(Long webCrawlerId, Long siteId) {
		return crawlerBusiness.getApiFactory().getSiteSpiderApi().countCrawlBots(siteId);
	}

	public Long create(Long webCrawlerId, String url, Integer rate, String status, String rpcAuth, String ver,
			String project, String key) {
		// The id is null here, whereas update passes the node's existing id.
		SiteInfo siteInfo = new SiteInfo(null, url, rate, status, rpcAuth, ver, project, key);
		return crawlerBusiness.getApiFactory().getSiteSpiderApi().addCrawlBot(siteInfo);
	}

	public Boolean update(Long webCrawlerId, Long id, String url, Integer rate, String status, String rpcAuth,
			String ver, String project, String key) {
		SiteInfo siteInfo = new SiteInfo(id, url, rate, status, rpcAuth, ver, project, key);
		return crawlerBusiness.getApiFactory().getSiteSpiderApi().updateCrawlBot(siteInfo);
	}

	public Boolean remove(Long webCrawlerId, Long id) {
		return crawlerBusiness.getApiFactory().getSiteSpiderApi().deleteCrawlBot(id);
	}
}
