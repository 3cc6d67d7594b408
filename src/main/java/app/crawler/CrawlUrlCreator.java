/*
 * Imports crawl URLs for a site through the import API of the business object given to the
 * constructor, either as a block of text or as one URL with a numeric range, and reads a site's
 * URLs back as JSON. Input that is null or blank after trimming returns 0 without calling the API;
 * webCrawlerId is never passed on.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlUrlCreator extends BaseService2 implements
		Serializable {

	private static final long serialVersionUID = -3540358783696585527L;
	
	private CrawlerBusiness2 crawlerBusiness;
	
	public CrawlUrlCreator(CrawlerBusiness2 crawlerBusiness){
		this.crawlerBusiness = crawlerBusiness;
	}
	
	/**
	 * 保存要爬取的网址
	 * 
	 * @param webCrawlerId
	 *            网站的id
	 * @param siteId
	 *            网页网址列表的id
	 * @param urls
	 *            网址列表
	 * @return 成功保存的网址数量
	 */
	public Integer create(Long webCrawlerId, Long siteId, String urls) {

		if (urls == null) {
			return 0;
		} else {
			// The trimmed text, not the raw parameter, is what the API receives.
			urls = urls.trim();

			if ("".equals(urls)) {
				return 0;
			}

		}

		CrawlUrlImportApi api = crawlerBusiness.getApiFactory()
				.getCrawlUrlImportApi();
		return api.importUrls(siteId, urls);
	}

	/**
	 * 保存要爬取的网址
	 * 
	 * @param webCrawlerId
	 *            网站的id
	 * @param siteId
	 *            网页网址列表的id
	 * @param url
	 *            网址
	 * @param from
	 *            网址区间的开始数字
	 * @param to
	 *            网址区间的结束数字
	 * @return 成功保存的网址数量
	 */
	public Integer create(Long webCrawlerId, Long siteId, String url, Integer from, Integer to) {

		if (url == null) {
			return 0;
		} else {
			url = url.trim();

			if ("".equals(url)) {
				return 0;
			}

		}

		CrawlUrlImportApi api = crawlerBusiness.getApiFactory()
				.getCrawlUrlImportApi();
		// from and to go to the API unchecked, nulls included.
		return api.importUrlRange(siteId, url, from, to);
	}

	
	
	public String getUrlApi(Long webCrawlerId, Long siteId) {
		CrawlUrlImportApi api = crawlerBusiness.getApiFactory()
		.getCrawlUrlImportApi();
		String jsonData = api.getUrlJson(siteId);
		return jsonData;
	}

	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return crawlerBusiness;
	}

}
