package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import java.util.List;

public interface CrawlRulesService {
	boolean updateRuleLabel(Long siteId,Long rulesVerId, Long id, String name, String labelType);
	Crawler_DataRulesTable findRule(Long rulesVerId, String name, String labelType);
	List<Crawler_DataRulesTable> listRules(Long rulesVerId);
	List<Crawler_DataRulesTable> listXpathRules(Long rulesVerId);
	Long addRule(Crawler_DataRulesTable dataRulesTable);
	boolean updateRule(Crawler_DataRulesTable dataRulesTable);
	boolean deleteByVerId(Long rulesVerId);
	boolean deleteRules(Long siteId,Long rulesVerId,Long[] ids);
	boolean checkSort(Long siteId,Long rulesVerId, Long[] sortIds,String labelType);
	void reloadPluginConfig(Long filterPluginId);
	void resetPluginConfig(Long fileSavePluginId);
	void deleteByInterId(Long filterInterId);
	void refreshSiteByRulesVer(Long rulesVerId);
	List<Crawler_DataRulesTable> getRules(Long siteId,Long rulesVerId);
	List<Crawler_DataRulesTable> findRulesBySiteId(Long siteId);
	Crawler_DataRulesTable findRuleById(Long id);
	List<com.evsaro.crawler.bean.CrawlRule> getCrawlRules(Long siteId,Long rulesVerId);
	List<com.evsaro.crawler.bean.CrawlRule> getRulesByIds(Long siteId,Long rulesVerId,Long[] ids);
	boolean hasRules(Long siteId);
}
