/*
 * Saves export field settings per site and export type, reads the export rows and field map, and
 * evicts cached config.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataExportTable;
import java.util.List;
import java.util.Map;

public interface CrawlDataStore {
	void saveExportConfig(Long siteId, Long rulesVerId, String type, Map<String, String> configMap);
	List<Crawler_CrawlDataExportTable> findExportData(Long siteId, String type);
	Map<String, String> getFieldMap(Long siteId, String type);
	void evictConfigCache(Long siteId, String type);
}
