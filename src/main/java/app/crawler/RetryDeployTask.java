/*
 * Scheduled task that logs a retry notice and asks the business object's data-deploy service to
 * deploy again.
 */
package app.crawler;

/**
 * Retry Crawler deploy data task.
 *
 */
public final class RetryDeployTask extends ScheduleLocker {
    private CrawlerBusiness2 crawlerBusiness;

    /**
     * Kept here as well as passed to the superclass, so the deploy service can be reached.
     */
    public RetryDeployTask(CrawlerBusiness2 crawlerBussiness) {
        super(crawlerBussiness);
        this.crawlerBusiness = crawlerBussiness;
    }

    @Override
    public void execute(ScheduleBean scheduleBean) {
        LoggerFacade.info("Retry data deploy.");
        DataDeployService dataDeployService = crawlerBusiness.getDataDeployService();
        dataDeployService.deploy(0);
    }
}
