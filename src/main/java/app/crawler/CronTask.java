/*
 * Supplies the scheduled crawl job: the scheduler singleton, built around the crawler business
 * object that the constructor fetched.
 */
package app.crawler;

public class CronTask extends AbstractJob
{
    private CrawlerBusiness2 spiderBusiness;

    public CronTask()
    {
        spiderBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
    }

    @Override
    public CrawlJob createJob()
    {
        String cronStatus = spiderBusiness.getConfig().getProperty("system.property.cron");

        // Only "stop", in any letter case, turns the job off; a null property or any other value
        // lets scheduling go ahead.
        if ("stop".equalsIgnoreCase(cronStatus)) {
            LoggerFacade.info(Messages.format("schedulingServlet.stop"));
            return null;
        }
        CrawlJob job = CronScheduler.getInstance(spiderBusiness);
        return job;
    }

}
