/*
 * Reads and saves a site's alert settings by forwarding each call to the AlertApi that the API
 * factory supplies. save returns whatever Long that API returns.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlerAlertBean extends BaseService2 implements Serializable {

	private static final long serialVersionUID = 3078691503005481617L;

	private CrawlerBusiness2 crawlerBusiness;
	
	public CrawlerAlertBean(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	
	public Long save(Long webCrawlerId, Long id, Long siteId,
			Integer urlQueueOut, Integer dataCount,Integer urlException, 
			Integer rulesError, Long emailNoticeId){
		
		// The API is fetched from the factory on every call, not kept in a field.
		AlertApi crawlAlertApi = crawlerBusiness.getApiFactory().getAlertApi();
		 return crawlAlertApi.
					save(id,siteId,urlQueueOut,dataCount,urlException,rulesError,emailNoticeId);
	
	}
	
	public String query(Long webCrawlerId,Long siteId) {
		
		AlertApi crawlAlertApi = crawlerBusiness.getApiFactory().getAlertApi();
		return crawlAlertApi.query(siteId);
		
	}

	/**
	 * Gives BaseService2 the business object supplied at construction.
	 */
	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		 return this.crawlerBusiness;		
	}
	
}
