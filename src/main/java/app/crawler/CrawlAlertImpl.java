/*
 * Stores and reads crawl alert settings through the crawl alert cache of a CrawlerBusiness2. A
 * site's alert is kept under its id as a string, and query returns it as JSON.
 */
package app.crawler;

/**
 * Alerts are kept in the alert cache, one per site.
 */
public final class CrawlAlertImpl implements AlertApi {

	private final CrawlerBusiness2 business;

	public CrawlAlertImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public Long save(Long id, Long siteId, Integer urlQueueOut, Integer dataCount, Integer urlException, Integer rulesError,
			Long emailNoticeId) {
		CrawlNoticeBean crawlAlertBo = new CrawlNoticeBean();
		crawlAlertBo.setUrlQueueOut(urlQueueOut);
		crawlAlertBo.setDataCount(dataCount);
		crawlAlertBo.setUrlException(urlException);
		crawlAlertBo.setRulesError(rulesError);
		crawlAlertBo.setEmailNoticeId(emailNoticeId);
		// The key is String.valueOf(siteId), so saving again for the same site replaces the
		// earlier alert.
		business.getCacheManager().getCrawlAlertCache().putAlert(String.valueOf(siteId), crawlAlertBo);
		// The site id serves as the alert's id.
		return siteId;
	}

	@Override
	public String query(Long siteId) {
		CrawlAlertCache cache = business.getCacheManager().getCrawlAlertCache();
		String key = String.valueOf(siteId);
		// Null when the site has no alert; otherwise the cached bean serialized to JSON.
		return cache.hasAlert(key) ? JsonModel.toJson(cache.getAlert(key)) : null;
	}
}
