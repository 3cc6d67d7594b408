package app.crawler;

/**
 * A task that runs the due schedules of the job it creates, if any.
 */
public abstract class AbstractJob implements Runnable {
	public abstract CrawlJob createJob();

	@Override
	public void run() {
		CrawlJob job = createJob();
		if (job != null) {
			job.runDueSchedules();
		}
	}
}
