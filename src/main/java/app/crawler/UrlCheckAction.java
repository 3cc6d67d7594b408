package app.crawler;

import java.io.Serializable;

/**
 * 链接检测
 *
 */
public class UrlCheckAction extends BaseService2 implements Serializable {

    private static final long serialVersionUID = -1231970951849607437L;

    private CrawlerBusiness2 crawlerBusiness;

    public UrlCheckAction(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    protected CrawlerBusiness2 getCrawlerBusiness() {
        return crawlerBusiness;
    }

    /**
     * 获得网站的链接检测规则的数量
     *
     * @param siteId 网站id
     * @return Integer
     */
    public Integer count(Long webCrawlerId, Long siteId) {
        UrlCheckApi api = crawlerBusiness.getApiFactory().getUrlCheckApi();
        return api.count(siteId);
    }

    /**
     * 查询链接检测规则
     *
     * @param siteId Long
     * @return String
     */
    public String query(Long webCrawlerId, Long siteId) {
        UrlCheckApi api = crawlerBusiness.getApiFactory().getUrlCheckApi();
        return api.query(siteId);
    }

    /**
     * 创建
     *
     * @param siteId                      Long
     * @param name                        String
     * @param status                      String
     * @param isSave                      String
     * @param isDeploy                    String
     * @param deployId                    Long
     * @param errorTimesAllowed           Integer
     * @param isChangeUrlStatus           String
     * @param changeUrlStatus             Integer
     * @param definitionErrorCount        Integer
     * @param definitionErrorResponseCode String
     * @param definitionErrorRules        String
     * @param rulesVerId                  Long
     * @return Long
     */
    public Long create(Long webCrawlerId, Long siteId, String name, String status, String isSave,
            String isDeploy, Long deployId, Integer errorTimesAllowed, String isChangeUrlStatus,
            Integer changeUrlStatus, Integer definitionErrorCount, String definitionErrorResponseCode,
            String definitionErrorRules, Long rulesVerId, Integer type, String sourceContainText,
            Boolean sourceContain, Boolean sourceContainIsRegex, Boolean isTriggerException) {
        // A null or whitespace-only name is rejected before the uniqueness check, so the API never
        // gets a blank name.
        if (name == null || "".equals(name.trim())) {
            throw new SiteImportException(Messages.format("name.null"));
        }
        UrlCheckApi api = crawlerBusiness.getApiFactory().getUrlCheckApi();
        // Passing null as the id means every existing rule of the site counts when checking for a
        // duplicate name.
        if (api.isNameExist(siteId, null, name)) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }
        // The id is null so that the API assigns one. The positional argument order must match the
        // SiteRule constructor, and several neighbouring arguments share a type.
        SiteRule urlCheckVo = new SiteRule(null, name, siteId, status,
                isSave, isDeploy, deployId, errorTimesAllowed,
                isChangeUrlStatus, changeUrlStatus,
                definitionErrorCount, definitionErrorResponseCode,
                definitionErrorRules, rulesVerId, type, sourceContainText,
                sourceContain, sourceContainIsRegex, isTriggerException);
        return api.create(urlCheckVo);
    }

    /**
     * 更新
     *
     * @param siteId                      Long
     * @param id                          Long
     * @param name                        String
     * @param status                      String
     * @param isSave                      String
     * @param isDeploy                    String
     * @param deployId                    Long
     * @param errorTimesAllowed           Integer
     * @param isChangeUrlStatus           String
     * @param changeUrlStatus             Integer
     * @param definitionErrorCount        Integer
     * @param definitionErrorResponseCode String
     * @param definitionErrorRules        String
     * @param rulesVerId                  Long
     * @return Long
     */
    public Long update(Long webCrawlerId, Long siteId, Long id, String name, String status, String isSave,
            String isDeploy, Long deployId, Integer errorTimesAllowed, String isChangeUrlStatus,
            Integer changeUrlStatus, Integer definitionErrorCount, String definitionErrorResponseCode,
            String definitionErrorRules, Long rulesVerId, Integer type, String sourceContainText,
            Boolean sourceContain, Boolean sourceContainIsRegex, Boolean isTriggerException) {
        // This is the same name rule as create. It is checked before any API call.
        if (name == null || "".equals(name.trim())) {
            throw new SiteImportException(Messages.format("name.null"));
        }
        UrlCheckApi api = crawlerBusiness.getApiFactory().getUrlCheckApi();
        // Passing the rule's own id keeps it from being reported as a duplicate of itself when the
        // name is unchanged.
        if (api.isNameExist(siteId, id, name)) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }
        // The field order here is the same as in create, with the existing id in first place.
        SiteRule urlCheckVo = new SiteRule(id, name, siteId, status,
                isSave, isDeploy, deployId, errorTimesAllowed,
                isChangeUrlStatus, changeUrlStatus,
                definitionErrorCount, definitionErrorResponseCode,
                definitionErrorRules, rulesVerId, type, sourceContainText,
                sourceContain, sourceContainIsRegex, isTriggerException);
        return api.update(urlCheckVo);
    }

    /**
     * 删除
     *
     * @param id Long
     * @return Boolean
     */
    public Boolean remove(Long webCrawlerId, Long id) {
        UrlCheckApi api = crawlerBusiness.getApiFactory().getUrlCheckApi();
        return api.remove(id);
    }

}
