/*
 * Holds one process-wide CrawlerBusiness2 behind a lazily created singleton, so code that was not
 * handed the business object can still reach it. setCrawlerBusiness must run before
 * getCrawlerBusiness returns anything but null.
 */
package app.crawler;

/**
 * 爬虫业务Holder
 * 
 */
public class CrawlerBusinessHolder {

	/**
   * 该类实例
   */
  private static volatile CrawlerBusinessHolder instance;
  /**
   * 爬虫业务
   */
	private CrawlerBusiness2 crawlerBusiness;
	
	private CrawlerBusinessHolder() {
	  // empty construct
	}
	
	public static CrawlerBusinessHolder getInstance() {
	 // Double-checked locking: the unlocked check skips the lock once the instance exists, and the
	 // second check inside the lock keeps two racing threads from both constructing. The volatile
	 // field makes the finished object visible to the other thread.
	 if (instance == null) {
      synchronized (CrawlerBusinessHolder.class) {
        if (instance == null) {
          instance = new CrawlerBusinessHolder();
        }
      }
    }
		return instance;
	}
	
	/**
	 * @return the crawlerBusiness
	 */
	public CrawlerBusiness2 getCrawlerBusiness() {
		return crawlerBusiness;
	}
	
	/**
	 * @param crawlerBussiness the crawlerBusiness to set
	 */
	public void setCrawlerBusiness(final CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

}
