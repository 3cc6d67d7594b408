/*
 * Records crawl URLs that failed, and looks them up or removes them through the base service held
 * by the CrawlerBusiness2 instance given at construction. Each record is matched by a 64-bit FNV
 * hash of its URL plus an exact URL comparison. Adding or removing records also moves two
 * statistic counters, one keyed by crawl data log and one by site. Paged queries run in two steps:
 * a ranged id query, then a load of the full records for those ids.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrawlUrlExceptionService
  implements CrawlUrlExceptionDao
{
  /**
   * Read again on every call to reach the base and statistic services.
   */
  private CrawlerBusiness2 crawlerBusiness;
  
  public CrawlUrlExceptionService(CrawlerBusiness2 crawlerBusiness)
  {
    this.crawlerBusiness = crawlerBusiness;
  }
  
  @Override
  public Crawler_CrawlUrlExceptionTable findById(Long id)
  {
    BaseService baseService = this.crawlerBusiness.getBaseService();
    
    Crawler_CrawlUrlExceptionTable crawlUrlExceptionTable = (Crawler_CrawlUrlExceptionTable)baseService.findDetachedById(Crawler_CrawlUrlExceptionTable.class, id);
    
    return crawlUrlExceptionTable;
  }
  
  @Override
  public List<Crawler_CrawlUrlExceptionTable> queryPage(Long crawlDataLogId, String url, Integer startIndex, Integer size)
  {
    List<String> params = new ArrayList();
    
    String GQL = "select id from " + Crawler_CrawlUrlExceptionTable.class.getName() + " where crawlDataLogId==" + crawlDataLogId;
    if ((url != null) && (!"".equals(url)))
    {
      // The hash narrows the search, while the parameterized crawlUrl clause keeps rows whose URLs
      // only share a hash from matching.
      long hash = hashUrl(url).longValue();
      GQL = GQL + " & urlHash==" + hash + " & crawlUrl==urlParam parameters String urlParam";
      params.add(url);
    }
    BaseService baseService = this.crawlerBusiness.getBaseService();
    List<Long> ids = null;
    // The parameter array is non-empty only when a URL filter was added. The range end is
    // startIndex plus size, so startIndex 20 and size 10 asks for rows 20 to 30.
    if ((params != null) && (!params.isEmpty())) {
      ids = (List<Long>)baseService.queryForListRange(GQL, startIndex.intValue(), startIndex.intValue() + size.intValue(), params.toArray());
    } else {
      ids = (List)baseService.queryForListRange(GQL, startIndex, Integer.valueOf(startIndex.intValue() + size.intValue()));
    }
    if ((ids == null) || (ids.isEmpty())) {
      // Callers get null, not an empty list, when nothing matches.
      return null;
    }
    // Loads the full rows for the page of ids, sorted newest first within that page only.
    GQL = "select from " + Crawler_CrawlUrlExceptionTable.class.getName()
      + " where :p.contains(id)" + " order by createDate desc";
    List<Crawler_CrawlUrlExceptionTable> list = (List)baseService.queryForList(GQL, ids);
    
    return list;
  }
  
  @Override
  public boolean addIfAbsent(Long crawlDataLogId, Long originalUrlId, String originalUrl, String crawlUrl, Integer pageTimes, Long siteId)
  {
    long hash = hashUrl(crawlUrl).longValue();
    BaseService baseService = this.crawlerBusiness.getBaseService();
    String GQL = "select from " + Crawler_CrawlUrlExceptionTable.class
      .getName() + " where urlHash==" + hash + " & siteId==" + siteId;
    // With a null log id the check ignores the log, so a record from any log for this site and URL
    // counts as present.
    if (crawlDataLogId != null) {
      GQL = GQL + " & crawlDataLogId==" + crawlDataLogId;
    }
    GQL = GQL + " & crawlUrl==urlParam parameters String urlParam";
    
    int effect = baseService.countByQuery(GQL, new Object[] { crawlUrl });
    // Only inserts and counts a new record when no match exists; the method returns true either
    // way.
    if (effect < 1)
    {
      Crawler_CrawlUrlExceptionTable crawlUrlTable = new Crawler_CrawlUrlExceptionTable();
      crawlUrlTable.setCrawlDataLogId(crawlDataLogId);
      crawlUrlTable.setCrawlUrl(crawlUrl);
      crawlUrlTable.setOriginalUrl(originalUrl);
      crawlUrlTable.setOriginalUrlId(originalUrlId);
      crawlUrlTable.setPageTimes(pageTimes);
      crawlUrlTable.setSiteId(siteId);
      crawlUrlTable.setCreateDate(new Date());
      crawlUrlTable.setUrlHash(Long.valueOf(hash));
      
      baseService.save(crawlUrlTable);
      this.crawlerBusiness.getStatisticService().recordStatistic(1, StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), 
        String.valueOf(crawlDataLogId));
      // siteId must be non-null here because toString is called on it.
      this.crawlerBusiness.getStatisticService().recordStatistic(1, StatisticType.CRAWL_URL_EXCEPTION.name(), siteId.toString());
    }
    return true;
  }
  
  @Override
  public int removeByUrl(Long siteId, String crawlUrl)
  {
    long hash = hashUrl(crawlUrl).longValue();
    
    BaseService baseService = this.crawlerBusiness.getBaseService();
    // No log filter, so matching rows from every crawl data log for this site are deleted.
    String GQL = "select from " + Crawler_CrawlUrlExceptionTable.class
      .getName() + " where urlHash==" + hash + " & siteId==" + siteId + " & crawlUrl==urlParam parameters String urlParam";
    
    List<Crawler_CrawlUrlExceptionTable> list = (List)baseService.queryForList(GQL, new Object[] { crawlUrl });
    if ((list != null) && (!list.isEmpty()))
    {
      int count = 0;
      for (Crawler_CrawlUrlExceptionTable bean : list)
      {
        Long crawlDataLogId = bean.getCrawlDataLogId();
        if (crawlDataLogId != null) {
          this.crawlerBusiness.getStatisticService().recordStatistic(-1, StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), 
            String.valueOf(crawlDataLogId));
        }
        baseService.delete(bean);
        count++;
      }
      // One call lowers the site counter by the number of rows deleted.
      this.crawlerBusiness.getStatisticService().recordStatistic(-count, StatisticType.CRAWL_URL_EXCEPTION.name(), siteId.toString());
      return count;
    }
    // No matches means nothing is deleted and no counter changes.
    return 0;
  }
  
  private Long hashUrl(String url)
  {
    long hash = FnvHash.FNV1_64_HASH.hash(url);
    return Long.valueOf(hash);
  }
}
