package app.crawler;

/**
 * The crawled data of a site: list, count, detail, delete and deploy.
 */
public interface CrawlDataApi {
	String queryData(CrawlDataVo crawlDataVo);
	Integer countBySite(Long siteId);
	Boolean statisticBySite(Long siteId);
	String detailById(Long id);
	Boolean removeByIds(Long siteId, Long[] ids);
	Boolean removeBySite(Long siteId);
	String deployById(Long siteId, Long id);
}
