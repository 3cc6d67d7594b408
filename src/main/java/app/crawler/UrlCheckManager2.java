/*
 * Manages URL check rules for sites by passing storage work to the UrlCheckDao reached through
 * CrawlerBusiness2, and reads the per-site check count through the statistic cache. create and
 * update copy a SiteRule into a Crawler_UrlCheckTable in the same way before calling the DAO.
 * query serializes a site's rules to JSON, and remove first checks whether any site still
 * references the rule.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.util.Date;
import java.util.List;

/**
 * URL检查表服务类
 * 
 *
 */
public final class UrlCheckManager2 implements UrlCheckApi {

    /**
     * 通用抓取业务类
     */
    private CrawlerBusiness2 crawlerBusiness;

    /**
     * 默认的构造函数
     * 
     * @param crawlerBusiness
     *            通用抓取业务类
     */
    public UrlCheckManager2(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public Integer count(Long siteId) {
        // Counts are cached under statistic type URL_CHECK with the site id as remark, so site 42
        // uses remark "42". On a cache miss the count is loaded from the statistic service and
        // recorded, and later calls read the cache. A null siteId throws NullPointerException at
        // toString.
        String statisticType = StatisticType.URL_CHECK.name();
        String remark = siteId.toString();
        Integer count = 0;
        if (crawlerBusiness.getCacheManager().getStatisticCache().hasStatistic(statisticType, remark)) {
            count = crawlerBusiness.getCacheManager().getStatisticCache().getCount(statisticType, remark);
        } else {
            count = crawlerBusiness.getStatisticService().getCount(statisticType, remark);
            crawlerBusiness.getCacheManager().getStatisticCache().recordCount(statisticType, remark, count);
        }
        return count;
    }

    @Override
    public String query(Long siteId) {
        UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
        List<Crawler_UrlCheckTable> list = urlCheckService.listBySiteId(siteId);
        // Returns null, not an empty JSON array, when the site has no rules.
        if ((list == null) || list.isEmpty()) {
            return null;
        }
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        // Dates are written with the configured date pattern, and serializeNulls keeps null fields
        // in the output instead of omitting them.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getDatePattern()));
        gsonBuilder.serializeNulls();
        return JsonModel.toJson(list, gsonBuilder);
    }

    @Override
    public Long create(SiteRule urlCheckVo) {
        // The constructor takes nineteen positional arguments. update builds the entity with the
        // same argument order, so a change here must be copied there.
        Crawler_UrlCheckTable urlCheckTable = new Crawler_UrlCheckTable(urlCheckVo.getRuleId(), urlCheckVo.getName(),
                urlCheckVo.getSiteId(), urlCheckVo.getStatus(), urlCheckVo.getIsSave(), urlCheckVo.getIsDeploy(),
                urlCheckVo.getDeployId(), urlCheckVo.getErrorTimesAllowed(), urlCheckVo.getIsChangeUrlStatus(),
                urlCheckVo.getChangeUrlStatus(), urlCheckVo.getDefinitionErrorCount(), urlCheckVo
                        .getDefinitionErrorResponseCode(), urlCheckVo.getDefinitionErrorRules(), urlCheckVo
                        .getRulesVerId(), urlCheckVo.getType(), urlCheckVo.getSourceContainText(), urlCheckVo
                        .getSourceContain(), urlCheckVo.getSourceContainIsRegex(), urlCheckVo.getIsTriggerException());
        UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
        return urlCheckService.insert(urlCheckTable);
    }

    @Override
    public Long update(SiteRule urlCheckVo) {
        Crawler_UrlCheckTable urlCheckTable = new Crawler_UrlCheckTable(urlCheckVo.getRuleId(), urlCheckVo.getName(),
                urlCheckVo.getSiteId(), urlCheckVo.getStatus(), urlCheckVo.getIsSave(), urlCheckVo.getIsDeploy(),
                urlCheckVo.getDeployId(), urlCheckVo.getErrorTimesAllowed(), urlCheckVo.getIsChangeUrlStatus(),
                urlCheckVo.getChangeUrlStatus(), urlCheckVo.getDefinitionErrorCount(), urlCheckVo
                        .getDefinitionErrorResponseCode(), urlCheckVo.getDefinitionErrorRules(), urlCheckVo
                        .getRulesVerId(), urlCheckVo.getType(), urlCheckVo.getSourceContainText(), urlCheckVo
                        .getSourceContain(), urlCheckVo.getSourceContainIsRegex(), urlCheckVo.getIsTriggerException());
        UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
        return urlCheckService.update(urlCheckTable);
    }

    @Override
    public boolean remove(Long id) {
        // When any site still references this check id, false is returned before the DAO is
        // consulted.
        int count = crawlerBusiness.getSiteService().countByUrlCheckId(id);
        if (count > 0) {
            return false;
        }
        UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
        return urlCheckService.existsById(id);
    }

    @Override
    public boolean isNameExist(Long siteId, Long id, String name) {
        UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
        return urlCheckService.existsByName(siteId, id, name);
    }

}
