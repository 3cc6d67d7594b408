/*
 * Keeps the CrawlerBusiness2 given at construction and hands it to the BaseService2 parent through
 * getBusiness, while each reset method returns a fixed value (true, or 0L) without reading or
 * changing any state.
 */
package app.crawler;

import java.io.Serializable;

public class CacheResetService extends BaseService2 implements Serializable {

	private static final long serialVersionUID = 1251916006091532432L;
	private CrawlerBusiness2 business;
	public CacheResetService(CrawlerBusiness2 business){
		this.business = business;
	}
	public Boolean resetSiteCache(Long webCrawlerId,Long siteId){
		return true;
	}
	
	public Long resetCache(){
		return 0L;
	}
	
	public Long resetCrawlCache(){
		return 0L;
	}
	
	public Long resetCrawlScheduleCache(){
		return 0L;
	}
	
	public Long resetCrawlUrlCache(){
		return 0L;
	}
	
	public Long resetSiteCache(){
		return 0L;
	}
	@Override
	protected CrawlerBusiness2 getBusiness() {
		return business;
	}
}
