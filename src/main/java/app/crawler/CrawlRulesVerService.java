/*
 * Declares lookups and edits of Crawler_DataRulesVerTable rows, most of them filtered by site. add
 * returns a Long, while update, delete and sort report a boolean.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import java.util.List;

public interface CrawlRulesVerService {
	boolean hasRulesVer(Long rulesVerId);
	List<Crawler_DataRulesVerTable> findAllRulesVer();
	List<Crawler_DataRulesVerTable> listBySite(Long siteId);
	List<Crawler_DataRulesVerTable> findPrimaryRulesBySite(Long siteId);
	List<Crawler_DataRulesVerTable> getDataRulesVerList(Long siteId);
	Crawler_DataRulesVerTable getRulesVer(Long id);
	Long add(Crawler_DataRulesVerTable dataRulesVerTable);
	Crawler_DataRulesVerTable findLatestRulesVer(Long siteId);
	boolean update(Crawler_DataRulesVerTable dataRulesVerTable);
	boolean existsName(Long siteId, Long id, String name);
	boolean delete(Long rulesVerId);
	boolean sort(Long siteId, Long[] sortIds);
}
