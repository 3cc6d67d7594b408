/*
 * Runs as a scheduled job that deploys a site's data. It reads the siteId parameter from the
 * schedule bean, loads the site, and hands the id and the site's deploy queue name to a freshly
 * created timeout subscriber. A missing site is logged at info level and the run ends without
 * scheduling anything.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

public final class DeployScheduleJob extends ScheduleLocker {

  private CrawlerBusiness2 crawlerBusiness;

  public DeployScheduleJob(CrawlerBusiness2 crawlerBusiness) {
    super(crawlerBusiness);
    this.crawlerBusiness = crawlerBusiness;
  }

  @Override
  public void execute(ScheduleBean scheduleBean) {
    // The cast assumes the job was scheduled with a Long under "siteId"; any other type throws
    // ClassCastException here.
    Long siteId = (Long) scheduleBean.getParam("siteId");

    SiteService siteService = this.crawlerBusiness.getSiteService();

    Crawler_SiteTable siteTable = siteService.findSite(siteId);
    if (siteTable == null) {
      LoggerFacade.info(Messages.format("site.not.found.id", new Object[] { siteId }));
      return;
    }

    LoggerFacade.debug(Messages.format("cron.deploy.data", new Object[] { siteId }));

    DeployTimeoutSubscriber deployDataByTimeoutSubscriber = this.crawlerBusiness.getSubscriberRegistry().createTimeoutSubscriber();
    deployDataByTimeoutSubscriber.schedule(0, siteId, siteTable.getDeployQueueName(), true);
  }
}
