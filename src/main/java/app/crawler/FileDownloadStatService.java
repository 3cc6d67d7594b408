/*
 * Serves file-download statistics for sites. countSite reads a per-site count from the statistic
 * cache, falling back to the statistic service and caching what it returns. statisticSite only
 * queues a reset request and returns true at once. querySite pages download-status records newest
 * first and serializes them to JSON. The cache and reset key is the statistic type name with the
 * site id as a string.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

import java.util.Date;
import java.util.List;

public final class FileDownloadStatService implements FileDownloadStatApi {
  private CrawlerBusiness2 crawlerBusiness;

  public FileDownloadStatService(CrawlerBusiness2 crawlerBusiness) {
    this.crawlerBusiness = crawlerBusiness;
  }

  @Override
  public Integer countSite(Long siteId) {
    String statisticType = StatisticType.SPIDER_FILE_DOWNLOAD.name();
    // Concatenating with "" turns the id into the remark key, so a null siteId becomes the string
    // "null".
    String remark = siteId + "";
    Integer count = Integer.valueOf(0);
    if (this.crawlerBusiness.getCacheManager().getStatisticCache().hasStatistic(statisticType, remark)) {
      count = this.crawlerBusiness.getCacheManager().getStatisticCache().getCount(statisticType, remark);
    } else {
      // On a cache miss the stored count is fetched and then recorded, so the next call for the
      // same site and type finds it via hasStatistic.
      count = this.crawlerBusiness.getStatisticService().getCount(statisticType, remark);
      this.crawlerBusiness.getCacheManager().getStatisticCache().recordCount(statisticType, remark, count);
    }
    return count;
  }

  @Override
  public boolean statisticSite(Long siteId) {
    String remark = siteId + "";
    this.crawlerBusiness.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(siteId,
        Crawler_FileDownloadStatusTable.class.getName(), StatisticType.SPIDER_FILE_DOWNLOAD.name(),
        remark, 0);
    return true;
  }

  @Override
  public String querySite(Long siteId, Integer startIndex, Integer size) {
    BaseService baseService = this.crawlerBusiness.getBaseService();

    String GQL = "select id from " + Crawler_FileDownloadStatusTable.class.getName();
    // A null siteId leaves out the filter, so the page spans all sites.
    if (siteId != null) {
      GQL = GQL + " where siteId==" + siteId;
    }
    GQL = GQL + " order by createDate desc";
    // The range end is startIndex plus size, so startIndex 20 and size 10 pass 20 and 30. A null
    // startIndex or size throws NullPointerException on unboxing.
    List<Long> ids = (List) baseService.queryForListRange(GQL, startIndex, Integer.valueOf(startIndex
        .intValue() + size.intValue()));
    if ((ids != null) && (!ids.isEmpty())) {
      // The first query pages over ids only; this second query loads the full records whose id is
      // in that page.
      GQL = "select from " + Crawler_FileDownloadStatusTable.class.getName() + " where :p.contains(id)";
      List<Crawler_FileDownloadStatusTable> list = (List) baseService.queryForList(GQL,
          ids);
      if ((list != null) && (!list.isEmpty())) {
        // Dates use the configured pattern and Text values are converted. Doubles are formatted
        // with grouping and two decimals, so 1234.5 becomes 1,234.50. Null fields are written
        // rather than dropped.
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(this.crawlerBusiness
            .getConfig().getDatePattern()));
        gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleFormatSerializer("#,##0.00"));
        gsonBuilder.serializeNulls();
        return JsonModel.toJson(list, gsonBuilder);
      }
    }
    // Null, not an empty JSON array, is returned when either the id page or the record load comes
    // back empty.
    return null;
  }
}
