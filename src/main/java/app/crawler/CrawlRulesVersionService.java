/*
 * Validates and forwards crawl-rule version operations for a site to the CrawlRulesApi, which is
 * fetched from the business object's API factory on each call. save rejects a blank name and asks
 * the API whether the name already exists for the site, passing the id along. It then adds the
 * version when id is null and updates it otherwise. query, remove and move delegate straight to
 * the API.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlRulesVersionService extends BaseService2 implements Serializable {
  private static final long serialVersionUID = 7632558988351506835L;
  private CrawlerBusiness2   crawlerBusiness;

  public CrawlRulesVersionService(CrawlerBusiness2 crawlerBusiness) {
    this.crawlerBusiness = crawlerBusiness;
  }

  public Long save(Long webCrawlerId, Long siteId, Long id, String name, Integer type, Long httpRequestId,
      Long urlfetchPluginId, String url, String params) {
    // A name of only whitespace counts as blank: "  " trims to "" and is rejected before the API
    // is looked up.
    if (name == null || "".equals(name.trim())) throw new SiteImportException(Messages.format("crawlRules.version.name.null"));

    CrawlRulesApi crawlRulesVerApi = crawlerBusiness.getApiFactory().getCrawlRulesVerApi();
    // The duplicate check runs before both the add and the update branch, so both paths fail with
    // the same message when the API reports the name as taken.
    if (crawlRulesVerApi.exists(siteId, id, name)) throw new SiteImportException(Messages.format("isExist.name"));
    // A null id marks a new version, and any non-null id is treated as an existing record to
    // update; the Long the API returns is passed back unchanged.
    if (id == null)
      return crawlRulesVerApi.add(siteId, name, type, httpRequestId, urlfetchPluginId, url, params);
    else return crawlRulesVerApi.update(siteId, id, name, type, httpRequestId, urlfetchPluginId, url, params);
  }

  public Long update(Long webCrawlerId, Long siteId, String name) {
    return null;
  }

  public String query(Long webCrawlerId, Long siteId) {
    CrawlRulesApi crawlRulesVerApi = crawlerBusiness.getApiFactory().getCrawlRulesVerApi();
    return crawlRulesVerApi.findBySite(siteId);
  }

  public Boolean remove(Long webCrawlerId, Long siteId, Long rulesVerId) {
    CrawlRulesApi crawlRulesVerApi = crawlerBusiness.getApiFactory().getCrawlRulesVerApi();
    return crawlRulesVerApi.delete(rulesVerId);
  }

  public Boolean move(Long webCrawlerId, Long siteId, Long[] sortIds) {
    CrawlRulesApi crawlRulesVerApi = crawlerBusiness.getApiFactory().getCrawlRulesVerApi();
    return crawlRulesVerApi.moveSort(siteId, sortIds);
  }

  @Override
  protected CrawlerBusiness2 getCrawlerBusiness() {
    return crawlerBusiness;
  }
}
