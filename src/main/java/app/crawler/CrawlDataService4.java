/*
 * Forwards crawl-data export requests to the CrawlDataExportApi, which it fetches from the API
 * factory of the CrawlerBusiness2 given to the constructor on every call. Requests are keyed by
 * siteId. save first parses its JSON configuration into a string map.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Map;

/**
 * Action which to deliver web crawler data
 */
public class CrawlDataService4 extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -8261728122759569180L;
	private CrawlerBusiness2 spiderBusiness;

	public CrawlDataService4(CrawlerBusiness2 crawlerBussiness) {
		this.spiderBusiness = crawlerBussiness;
	}

	public String getApi(Long webCrawlerId, Long siteId) {
		CrawlDataExportApi crawlDataExport = spiderBusiness.getApiFactory().getCrawlDataExportApi();
		String jsonData = crawlDataExport.getApi(siteId);
		return jsonData;
	}

	public Boolean resetCache(Long webCrawlerId, Long siteId) {
		LoggerFacade.info("not implements.");
		return true;
	}

	public Boolean save(Long webCrawlerId, Long siteId, Long rulesVerId, String type, String jsonConfig) {

		// Creating the JsonModel as an anonymous subclass keeps the generic type Map<String,
		// String> in its superclass signature, where it can be read at run time.
		JsonModel<Map<String, String>> jsonUtil = new JsonModel<Map<String, String>>() {
		};
		Map<String, String> configMap = jsonUtil.fromJson(jsonConfig);
		// A null or empty parsed map, such as one from "{}", skips the export API and still
		// reports success.
		if (configMap == null || configMap.isEmpty()) {
			return true;
		}
		CrawlDataExportApi crawlDataExport = spiderBusiness.getApiFactory().getCrawlDataExportApi();
		return crawlDataExport.save(siteId, rulesVerId, type, configMap);
	}

	public String query(Long webCrawlerId, Long siteId, String type) {
		CrawlDataExportApi crawlDataExport = spiderBusiness.getApiFactory().getCrawlDataExportApi();
		return crawlDataExport.query(siteId, type);
	}

	@Override
	protected CrawlerBusiness2 getSpiderBusiness() {
		return spiderBusiness;
	}

}
