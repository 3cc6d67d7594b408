/*
 * Looks up cached crawl data for a digest through the cache manager of the business object given
 * at construction, logging the digest first.
 */
package app.crawler;

public final class CrawlInfoReader implements CrawlInfoService2 {

	private CrawlerBusiness2 crawlerBusiness;

	public CrawlInfoReader(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

    @Override
	public CrawlTask2 fetchCrawlData(String readInfoDigest) {
		LoggerFacade.info(readInfoDigest);

		CrawlTask2 crawlInfoCacheBo = crawlerBusiness
				.getCacheManager().getCrawlInfoCache().getCrawlData(readInfoDigest);

		return crawlInfoCacheBo;
	}

}
