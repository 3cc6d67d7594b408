/*
 * Holds one process-wide pair of CrawlRule repositories, created lazily with double-checked
 * locking on a volatile field. The business passed to the first getInstance call builds the
 * secondary repository. Later calls return the same instance and ignore their argument.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

public class SpiderBusinessHolder {

	private Repo<CrawlRule> primaryRepo;
	
	private Repo<CrawlRule> secondaryRepo;
	
	private static volatile SpiderBusinessHolder instance;
	
	private SpiderBusinessHolder(CrawlerBusiness2 spiderBussiness) {
		this.secondaryRepo = new BusinessRepo(spiderBussiness);
		this.primaryRepo = new DefaultRepo();		
	}
	
	public static SpiderBusinessHolder getInstance(CrawlerBusiness2 spiderBussiness) {
		if(instance == null) {
			synchronized(SpiderBusinessHolder.class) {
				if(instance == null) {
					instance = new SpiderBusinessHolder(spiderBussiness);
				}
			}
		}
		return instance;
	}

	/**
	 * @return the primaryRepo
	 */
	public Repo<CrawlRule> getPrimaryRepo() {
		return primaryRepo;
	}

	/**
	 * @return the secondaryRepo
	 */
	public Repo<CrawlRule> getSecondaryRepo() {
		return secondaryRepo;
	}
	
}
