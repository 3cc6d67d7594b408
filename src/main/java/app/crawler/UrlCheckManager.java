/*
 * Stores, loads and deletes URL-check records for a site, and applies their settings to crawl
 * responses and extracted data. Each method reaches its services through the shared
 * crawlerBusiness object. A record's settings are copied into a RuleConfig and cached in the
 * common object cache under the record id as a string. Both update and existsById remove that
 * entry, so the next findStatusById rebuilds it. Insert and existsById keep a per-site URL_CHECK
 * statistic in step with a +1 or -1. saveTask signals a failed check by throwing, while
 * buildCrawlTask returns its verdict inside an OperationStatus.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class UrlCheckManager implements UrlCheckDao {
  private CrawlerBusiness2 crawlerBusiness;

  public UrlCheckManager(CrawlerBusiness2 crawlerBusiness) {
    this.crawlerBusiness = crawlerBusiness;
  }

  /**
   * Backslashes are doubled before single quotes are escaped, so the backslashes added for quotes
   * are not doubled again: O'Neil becomes O\'Neil. A null value becomes the text null.
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
  }

  @Override
  public boolean existsByName(Long siteId, Long id, String name) {
    // siteId is concatenated unquoted, while name is quoted and escaped.
    String GQL = "select from " + Crawler_UrlCheckTable.class.getName()
        + " where siteId==" + siteId + " & name=='" + escapeLiteral(name) + "'";
    List<Crawler_UrlCheckTable> list = (List<Crawler_UrlCheckTable>) crawlerBusiness.getBaseService().queryForList(GQL);
    if (list != null && !list.isEmpty()) {
      // With no id, any record with this name at the site counts as a duplicate.
      if (id == null) {
        return true;
      }
      // With an id, the record itself is ignored. If records 5 and 7 share the name, passing id 5
      // returns true because of 7. If only record 5 has the name, the result is false.
      for (Crawler_UrlCheckTable temp : list) {
        if (!temp.getId().equals(id)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Add an UrlCheck
   * 
   * @param urlCheckTable
   * @return Id of UrlCheck
   */
  @Override
  public Long insert(Crawler_UrlCheckTable urlCheckTable) {
    urlCheckTable.setCreateDate(new Date());
    // Reuses the same Date instance as createDate, so a new record starts with equal create and
    // update times.
    urlCheckTable.setUpdateDate(urlCheckTable.getCreateDate());
    // Null counters default to 0. In buildCrawlTask, a definitionErrorCount of 0 turns the
    // minimum-count check off.
    if (urlCheckTable.getDefinitionErrorCount() == null) {
      urlCheckTable.setDefinitionErrorCount(0);
    }
    if (urlCheckTable.getErrorTimesAllowed() == null) {
      urlCheckTable.setErrorTimesAllowed(0);
    }
    crawlerBusiness.getBaseService().save(urlCheckTable);
    // Adds one to the site's URL_CHECK statistic only after save returns. If save throws, nothing
    // is counted.
    crawlerBusiness.getStatisticService().recordStatistic(1, StatisticType.URL_CHECK.name(), String.valueOf(urlCheckTable.getSiteId()));
    return urlCheckTable.getId();
  }

  /**
   * Update UrlCheck
   * 
   * @param urlCheckTable
   * @return Id of UrlCheck
   */
  @Override
  public Long update(Crawler_UrlCheckTable urlCheckTable) {
    urlCheckTable.setUpdateDate(new Date());
    // Takes the updated instance so that the id and siteId used below come from the stored record.
    urlCheckTable = (Crawler_UrlCheckTable) crawlerBusiness.getBaseService().update(urlCheckTable);
    // Drops the cached RuleConfig for this id so findStatusById rebuilds it from the updated
    // record. The site's cache is then cleared as well.
    crawlerBusiness.getCacheManager().getCommonObjectCache().removeValue(urlCheckTable.getId().toString());
    SiteService siteService = crawlerBusiness.getSiteService();
    siteService.clearSiteCache(urlCheckTable.getSiteId());
    return urlCheckTable.getId();
  }

  /**
   * List all of UrlCheck
   * 
   * @param siteId Site id
   * @return records list of Crawler_UrlCheckTable
   */
  @Override
  public List<Crawler_UrlCheckTable> listBySiteId(Long siteId) {
    String GQL = "select from " + Crawler_UrlCheckTable.class.getName()
        + " where siteId==" + siteId;
    List<Crawler_UrlCheckTable> list = (List<Crawler_UrlCheckTable>) crawlerBusiness.getBaseService().queryForList(GQL);
    return list;
  }

  /**
   * Get UrlCheck object by Id
   * 
   * @param id
   * @return UrlCheck bean
   */
  @Override
  public Crawler_UrlCheckTable getById(Long id) {
    // Throws SiteImportException instead of returning null, so this method never returns a null
    // record.
    Crawler_UrlCheckTable urlCheckTable = (Crawler_UrlCheckTable) crawlerBusiness.getBaseService().findDetachedById(Crawler_UrlCheckTable.class, id);
    if (urlCheckTable == null) {
      throw new SiteImportException("Object with id \"" + id + "\" not found ! ");
    }
    return urlCheckTable;
  }

  /**
   * Delete the UrlCheck and drop it from the cache.
   * 
   * @param id UrlCheck id
   * @return always true
   */
  @Override
  public boolean existsById(Long id) {
    // The returned record supplies the siteId for the -1 statistic, so the removal is counted
    // against the site the record belonged to.
    Crawler_UrlCheckTable deleted = (Crawler_UrlCheckTable) crawlerBusiness.getBaseService().deleteById(Crawler_UrlCheckTable.class, id);
    crawlerBusiness.getStatisticService().recordStatistic(-1, StatisticType.URL_CHECK.name(), String.valueOf(deleted.getSiteId()));
    // Removes the cached RuleConfig so findStatusById stops serving settings for the removed
    // record.
    crawlerBusiness.getCacheManager().getCommonObjectCache().removeValue(id.toString());
    return true;
  }

  /**
   * Get the UrlCheck settings by id, from the cache if present, else loaded and cached.
   * 
   * @param id UrlCheck id
   * @return UrlCheck settings
   */
  @Override
  public RuleConfig findStatusById(Long id) {
    RuleConfig urlCheckBo = null;
    // A cache hit returns the stored RuleConfig without reading the record. A miss loads the
    // record through getById, which throws if the id does not exist.
    if (crawlerBusiness.getCacheManager().getCommonObjectCache().containsKey(id.toString())) {
      urlCheckBo = (RuleConfig) crawlerBusiness.getCacheManager().getCommonObjectCache().getValue(id.toString());
    } else {
      Crawler_UrlCheckTable urlCheckTable = getById(id);
      if (urlCheckTable != null) {
        urlCheckBo = new RuleConfig();
        urlCheckBo.setRuleId(urlCheckTable.getId());
        urlCheckBo.setChangeUrlStatus(urlCheckTable.getChangeUrlStatus());
        urlCheckBo.setDefinitionErrorCount(urlCheckTable.getDefinitionErrorCount());
        urlCheckBo.setDefinitionErrorResponseCode(urlCheckTable.getDefinitionErrorResponseCode());
        urlCheckBo.setDefinitionErrorRules(urlCheckTable.getDefinitionErrorRules());
        urlCheckBo.setDeployId(urlCheckTable.getDeployId());
        urlCheckBo.setErrorTimesAllowed(urlCheckTable.getErrorTimesAllowed());
        urlCheckBo.setIsChangeUrlStatus(urlCheckTable.getIsChangeUrlStatus());
        urlCheckBo.setIsDeploy(urlCheckTable.getIsDeploy());
        urlCheckBo.setIsSave(urlCheckTable.getIsSave());
        urlCheckBo.setIsTriggerException(urlCheckTable.getIsTriggerException());
        // The record's name becomes the rule name.
        urlCheckBo.setRuleName(urlCheckTable.getName());
        urlCheckBo.setRulesVerId(urlCheckTable.getRulesVerId());
        urlCheckBo.setSiteId(urlCheckTable.getSiteId());
        urlCheckBo.setSourceContain(urlCheckTable.getSourceContain());
        urlCheckBo.setSourceContainIsRegex(urlCheckTable.getSourceContainIsRegex());
        urlCheckBo.setSourceContainText(urlCheckTable.getSourceContainText());
        urlCheckBo.setStatus(urlCheckTable.getStatus());
        urlCheckBo.setType(urlCheckTable.getType());
        // Cached under the same id-string key that update and existsById remove.
        crawlerBusiness.getCacheManager().getCommonObjectCache().putValue(urlCheckTable.getId().toString(), urlCheckBo);
      }
    }
    return urlCheckBo;
  }

  /**
   * Fetch remote url
   * 
   * @param crawlUrl
   * @param httpRequestId
   * @return The crawl resource
   * @throws IOException
   */
  @Override
  public CrawlResult fetchRemoteUrl(String crawlUrl, Long httpRequestId) throws IOException {
    HttpRequest httpRequestBo = null;
    // Without a request id, fetchUrl receives a null request.
    if (httpRequestId != null) {
      HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();
      httpRequestBo = httpRequestService.getHttpRequest(httpRequestId);
    }
    RemoteApi crawlDataApi = crawlerBusiness.getSpiderService().getRemoteApi(null);
    return crawlDataApi.fetchUrl(crawlUrl, httpRequestBo);
  }

  /**
   * Check response of url
   * 
   * @param urlCheckBo
   * @param urlFetchResponse
   */
  @Override
  public void saveTask(RuleConfig urlCheckBo, HttpResult urlFetchResponse) {
    // check error
    if (StringUtils.isNotBlank(urlCheckBo.getDefinitionErrorResponseCode())) {
      // Codes are a comma list such as "404,500", and blank entries are skipped. Entries are
      // trimmed, so "404, 500" is read as 404 and 500.
      String[] definitionErrorResponseCodes = urlCheckBo.getDefinitionErrorResponseCode().split(",");
      // An entry that is not an integer after trimming makes parseInt throw NumberFormatException.
      // Example: with "404,500" and a response code of 500, the second entry matches and the check
      // throws.
      for (String strResponseCode : definitionErrorResponseCodes) {
        if (!StringUtils.isBlank(strResponseCode)) {
          int errorResponseCode = Integer.parseInt(strResponseCode.trim());
          if (urlFetchResponse.getResponseCode() == errorResponseCode) {
            throw new CrawlerException2("Response code ['" + urlFetchResponse.getResponseCode() + "'] is errors.");
          }
        }
      }
    }
    // 是否有包含字符
    if (urlCheckBo.isTypeTwo()) {
      // When sourceContain is true, finding the text is the failure. When it is false, the text's
      // absence is the failure.
      if (urlCheckBo.getSourceContain()) {
        if (urlFetchResponse.getContent().indexOf(urlCheckBo.getSourceContainText()) != -1) {
          throw new CrawlerException2("The web contains an text '" + urlCheckBo.getSourceContainText() + "'.");
        }
      } else {
        if (urlFetchResponse.getContent().indexOf(urlCheckBo.getSourceContainText()) == -1) {
          throw new CrawlerException2("The web not contains an text '" + urlCheckBo.getSourceContainText() + "'.");
        }
      }
    }
  }

  /**
   * Check the crawled data against the UrlCheck settings
   * 
   * @param urlCheckBo
   * @param dataBeanList2
   * @param urlId
   * @param url
   * @param responseCode
   * @param count
   * @return Error flag and report log
   */
  @Override
  public OperationStatus buildCrawlTask(RuleConfig urlCheckBo, List<List<CrawlRule>> dataBeanList2, Long urlId,
      String url, int responseCode, int count) {
    boolean isError = false;
    String reportLog = "";
    try {
      reportLog += "Response Code:" + responseCode;
      // Report lines after the response code line are joined with CRLF.
      reportLog += "\r\n" + Messages.format("crawl.html.test.total", count);
      // check count
      if (urlCheckBo.getDefinitionErrorCount() != null && urlCheckBo.getDefinitionErrorCount() > 0
          && count < urlCheckBo.getDefinitionErrorCount()) {
        isError = true;
        reportLog += "\r\n" + Messages
            .format("crawl.urlcheck.error.count", new Object[] { count, urlCheckBo.getDefinitionErrorCount() });
      } else if (StringUtils.isNotBlank(urlCheckBo.getDefinitionErrorRules())) {
        Map<String, String> ruleValues = new HashMap<String, String>();
        List<CrawlRule> dataBeanList = null;
        // Only the first inner list is read, and a repeated name keeps its last value. With no
        // data, the rules are evaluated against an empty map.
        if (dataBeanList2 != null && !dataBeanList2.isEmpty()) {
          dataBeanList = dataBeanList2.get(0);
          for (CrawlRule dataBean : dataBeanList) {
            ruleValues.put(dataBean.getName(), dataBean.getValue());
          }
        }
        // A true result from matchRules marks the data as an error.
        isError = RuleEvaluator.matchRules(urlCheckBo.getDefinitionErrorRules(), ruleValues);
        if (isError) {
          reportLog += "\r\n" + Messages.format("crawl.urlcheck.error.rules");
        }
      }
    } catch (Exception e) {
      ErrorHelper.logChecked(e);
      isError = true;
      reportLog += "\r\nException:" + e.getMessage();
    }
    OperationStatus urlCheckResultBo = new OperationStatus();
    urlCheckResultBo.setError(isError);
    urlCheckResultBo.setMessage(reportLog);
    return urlCheckResultBo;
  }
}
