/*
 * Scheduled job whose execute step clears expired entries from the crawl URL cache, reached
 * through the CrawlerBusiness2 that is also handed to the ScheduleLocker parent.
 */
package app.crawler;

public class CrawlerCleanupTask extends ScheduleLocker {

    private CrawlerBusiness2 crawlerBusiness;

    public CrawlerCleanupTask(CrawlerBusiness2 crawlerBusiness) {
        super(crawlerBusiness);
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public void execute(ScheduleBean scheduleBean) {
        crawlerBusiness.getCacheManager().getCrawlUrlCache().clearExpiredCache();
    }

}
