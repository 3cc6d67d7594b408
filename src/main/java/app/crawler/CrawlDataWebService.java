/*
 * Exposes crawl-data query, count, statistic, detail, removal and deploy calls as service methods.
 * Each method that reaches the data layer fetches a CrawlDataApi from the business object's API
 * factory at call time and delegates to it. None of the shown bodies read webCrawlerId. The
 * removal and deploy methods check their arguments first and answer without touching the API when
 * something is missing.
 */
package app.crawler;

import com.evsaro.web.jsonrpc.bo.CrawlDataBo;

import java.io.Serializable;

public class CrawlDataWebService
  extends BaseService2
  implements Serializable
{
  private static final long serialVersionUID = 179012093341841511L;
  private CrawlerBusiness2 crawlerBusiness;
  
  public CrawlDataWebService(CrawlerBusiness2 crawlerBusiness)
  {
    this.crawlerBusiness = crawlerBusiness;
  }
  
  public String query(Long webCrawlerId, CrawlDataBo crawlDataBo)
  {
    // Unwraps the request object to its value object before querying, so crawlDataBo must be
    // non-null.
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.queryData(crawlDataBo.getCrawlDataVo());
  }
  
  public Integer count(Long webCrawlerId, Long siteId)
  {
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.countBySite(siteId);
  }
  
  public Boolean statistic(Long webCrawlerId, Long siteId)
  {
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.statisticBySite(siteId);
  }
  
  public String detail(Long webCrawlerId, Long id)
  {
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.detailById(id);
  }
  
  public Boolean remove(Long webCrawlerId, Long siteId, String strIds)
  {
    if ((siteId == null) || ("".equals(siteId))) {
      // A missing site is treated as nothing to remove, so the call reports success.
      return Boolean.TRUE;
    }
    if ((strIds == null) || ("".equals(strIds))) {
      return Boolean.TRUE;
    }
    // strIds is a comma-separated id list, e.g. "3,7" becomes {3L, 7L}; a piece that is not a
    // number, including an empty one from "3,,7", makes Long.valueOf throw NumberFormatException
    // to the caller.
    String[] temp = strIds.split(",");
    int len = temp.length;
    // Input made only of commas, such as ",", splits into zero pieces and ends here as a success.
    if (len == 0) {
      return Boolean.TRUE;
    }
    Long[] ids = new Long[len];
    for (int i = 0; i < len; i++) {
      ids[i] = Long.valueOf(temp[i]);
    }
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.removeByIds(siteId, ids);
  }
  
  public Boolean remove(Long webCrawlerId, Long siteId)
  {
    if ((siteId == null) || ("".equals(siteId))) {
      return Boolean.TRUE;
    }
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.removeBySite(siteId);
  }
  
  public String deploy(Long webCrawlerId, Long siteId, Long id)
  {
    if ((siteId == null) || ("".equals(siteId)) || (id == null)) {
      // Missing arguments produce a localized error message instead of a deploy result.
      return Messages.format("common.system.errors");
    }
    CrawlDataApi crawlDataApi = this.crawlerBusiness.getApiFactory().getCrawlDataApi();
    return crawlDataApi.deployById(siteId, id);
  }
  
  /**
   * Supplies the superclass with the business object given to the constructor.
   */
  @Override
  protected CrawlerBusiness2 getCrawlerBusiness()
  {
    return this.crawlerBusiness;
  }
}
