/*
 * Serves crawl-data export by delegating to the shared crawler business object: it builds the
 * export endpoint URL, saves export settings and looks up export rows, returning results as JSON.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataExportTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据导出
 *
 */
public final class CrawlExporter implements CrawlDataExportApi {

	private CrawlerBusiness2 business;

	public CrawlExporter(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public String getApi(Long siteId) {
		// With request URL R, context path P and siteId 5 the result is R + P +
		// "/api/data/export?siteId=5&pageNum=1", returned as the apiExportData JSON field.
		String requestUrl = business.getRequestUrl();
		String path = business.getContextPath();
		String apiExportData = new StringBuilder()
				.append(requestUrl).append(path).append("/api/data/export").append("?siteId=")
				.append(siteId).append("&pageNum=1").toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("apiExportData", apiExportData);
		return JsonModel.toJson(map);
	}

	@Override
	public boolean save(Long siteId, Long rulesVerId, String type, Map<String, String> replacePatterns) {
		this.business.getCrawlDataStore().saveExportConfig(siteId, rulesVerId, type, replacePatterns);
		// Reports success whenever the store call returns.
		return true;
	}

	@Override
	public String query(Long siteId, String key) {
		List<Crawler_CrawlDataExportTable> result = business.getCrawlDataStore()
				.findExportData(siteId, key);
		// Null rather than an empty JSON array means no matching rows.
		if (result == null || result.isEmpty()) {
			return null;
		}
		return JsonModel.toJson(result);
	}

}
