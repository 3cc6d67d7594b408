/*
 * Plain mutable holder for a site's crawl counts: a skip count, the site id, and a map from string
 * keys to long-to-long maps, each read and replaced through its accessors.
 */
package app.crawler;

import java.util.Map;

/**
 * 计数器，保存当前站点的计数器
 *
 */
public class CrawlCounters {

	private long skipCounter;
	/**
	 * Site
	 */
	private Long siteId;
	
	private Map<String,Map<Long,Long>> counterMap;
	
	public long getSkipCounter() {
		return skipCounter;
	}

	public void setSkipCounter(long skipCounter) {
		this.skipCounter = skipCounter;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Map<String, Map<Long, Long>> getCounterMap() {
		return counterMap;
	}

	public void setCounterMap(Map<String, Map<Long, Long>> counterMap) {
		this.counterMap = counterMap;
	}




}
