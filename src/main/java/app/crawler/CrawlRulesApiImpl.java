/*
 * Maps rule-version requests onto services reached through a CrawlerBusiness2. add and update fill
 * a Crawler_DataRulesVerTable and pass it to the version service. findBySite returns a site's
 * versions as JSON, and delete removes the dependent rules before the version itself. Each call
 * fetches its service from the business object again, so no service reference is held here.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.List;

public final class CrawlRulesApiImpl implements CrawlRulesApi {
    /**
     * 爬虫业务接口
     */
    private CrawlerBusiness2 business;

    /**
     * 构造函数
     */
    public CrawlRulesApiImpl(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    @Override
    public Long add(Long siteId, String name, Integer type, Long httpRequestId, Long urlfetchPluginId, String url,
            String params) {
        Crawler_DataRulesVerTable dataRulesVerTable = new Crawler_DataRulesVerTable();

        dataRulesVerTable.setName(name);
        dataRulesVerTable.setSiteId(siteId);
        // 排序默认设置为0
        dataRulesVerTable.setSortIndex(0);
        dataRulesVerTable.setType(type);
        dataRulesVerTable.setHttpRequestId(httpRequestId);
        dataRulesVerTable.setUrlfetchPluginId(urlfetchPluginId);
        dataRulesVerTable.setUrl(url);
        dataRulesVerTable.setParams(params);

        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        crawlRulesVerService.add(dataRulesVerTable);

        // No id is set on this new object here, so the returned id is whatever the object holds
        // after the version service's add.
        return dataRulesVerTable.getId();
    }

    @Override
    public Long update(Long siteId, Long id, String name, Integer type, Long httpRequestId, Long urlfetchPluginId,
            String url, String params) {

        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        // The stored version is loaded by id and its fields are overwritten; sortIndex is left as
        // stored, so the position set through moveSort is kept.
        Crawler_DataRulesVerTable dataRulesVerTable = crawlRulesVerService.getRulesVer(id);

        dataRulesVerTable.setName(name);
        dataRulesVerTable.setSiteId(siteId);
        dataRulesVerTable.setType(type);
        dataRulesVerTable.setHttpRequestId(httpRequestId);
        dataRulesVerTable.setUrlfetchPluginId(urlfetchPluginId);
        dataRulesVerTable.setUrl(url);
        dataRulesVerTable.setParams(params);

        crawlRulesVerService.update(dataRulesVerTable);

        return dataRulesVerTable.getId();
    }

    @Override
    public String findBySite(Long siteId) {
        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        List<Crawler_DataRulesVerTable> result = crawlRulesVerService.listBySite(siteId);
        // A null result and an empty list both make the method return null rather than an empty
        // JSON array.
        if (result != null && !result.isEmpty()) {
            return JsonModel.toJson(result);
        }

        return null;
    }

    @Override
    public boolean exists(Long siteId, Long id, String name) {
        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        return crawlRulesVerService.existsName(siteId, id, name);
    }

    @Override
    public boolean delete(Long rulesVerId) {
        CrawlRulesService dataRulesService = business.getCrawlRulesService();
        // Rules under this version are deleted first.
        dataRulesService.deleteByVerId(rulesVerId);

        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        // The returned flag comes only from the version deletion; the rule deletion's outcome is
        // not reported.
        boolean result = crawlRulesVerService.delete(rulesVerId);

        return result;
    }

    @Override
    public boolean moveSort(Long siteId, Long[] sortIds) {
        CrawlRulesVerService crawlRulesVerService = business.getCrawlRulesVerService();
        // The given order is passed straight to the version service's sort, and its result is
        // returned.
        return crawlRulesVerService.sort(siteId, sortIds);
    }
}
