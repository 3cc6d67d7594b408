/*
 * Runs due crawl schedules on a single background thread while the web application is up. The
 * first run comes one minute after startup, then one minute after each run ends. A run is skipped
 * when the database is not configured or the "system.property.cron" setting is "stop".
 */
package app.crawler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 
 * @Description 调度服务监听器：每分钟执行一次到期的调度任务
 * 
 */
public class CrawlerScheduleListener implements ServletContextListener {

	private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		scheduler.shutdown();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// Fixed delay counts from the end of the previous run, so a long run pushes the next start
		// back rather than overlapping it.
		scheduler.scheduleWithFixedDelay(new CronTask(), 1 * 60 * 1000L, 1 * 60 * 1000, TimeUnit.MILLISECONDS);
	}

	class CronTask implements Runnable {

		@Override
		public void run() {
			try {
				if (!CrawlerContextListener.dbConfigured) {
					return;
				}
				CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
				RequestContext ctx = RequestContext.getInstance();
				ctx.updateLastAccess(crawlerBusiness);

				String cronStatus = ConfigCache.getInstance(crawlerBusiness).getValue("system.property.cron");
				if ("stop".equalsIgnoreCase(cronStatus)) {
					LoggerFacade.info(Messages.format("schedulingServlet.stop"));
					return;
				}
				CronScheduler cronScheduler = CronScheduler.getInstance(crawlerBusiness);
				cronScheduler.runDueSchedules();
				// The language is cleared only after a successful run; early returns and
				// exceptions skip it.
				ctx.clearLanguage();
			} catch (Exception e) {
				// Catching every exception keeps the executor scheduling later runs, since a task
				// that throws is not run again.
				ErrorHelper.logChecked(e);
			}
		}

	}
}
