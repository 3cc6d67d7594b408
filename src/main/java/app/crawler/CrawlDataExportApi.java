package app.crawler;

import java.util.Map;

public interface CrawlDataExportApi {
	String getApi(Long siteId);
	boolean save(Long siteId, Long rulesVerId, String type, Map<String, String> replacePatterns);
	String query(Long siteId, String key);
}
