package app.crawler;

public class CrawlerCleanupTask extends ScheduleLocker {

    private CrawlerBusiness crawlerBusiness;

    public CrawlerCleanupTask(CrawlerBusiness crawlerBusiness) {
        super(crawlerBusiness);
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public void execute(ScheduleBean scheduleBean) {
        crawlerBusiness.getCrawlCacheService().clearExpiredCache();
    }

}
