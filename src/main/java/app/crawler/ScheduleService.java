/*
 * Forwards schedule queries, creation, updates, removal, manual runs, cache resets and queue task
 * start and stop to the ScheduleApi, which it takes from the shared CrawlerBusiness2 api factory
 * on each call. Create and update normalise the schedule expression before packing it into a
 * ScheduledTask.
 */
package app.crawler;

import java.io.Serializable;

public class ScheduleService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1033054747291278188L;
	private CrawlerBusiness2 crawlerBusiness;

	public ScheduleService(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	public String queryJsonArray(Long webCrawlerId, Long siteId) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.queryJsonArray(siteId);
	}

	public Long create(Long webCrawlerId, Long siteId, String taskName, String scheduleTime, String status,
			Integer runMode) {
		// Trims, then collapses each run of whitespace (tabs included) to one space, so "  0  0/5
		// *\t* ? " becomes "0 0/5 * * ?"; a null scheduleTime throws NullPointerException.
		scheduleTime = scheduleTime.trim();
		scheduleTime = scheduleTime.replaceAll("\\s+", " ");
		ScheduledTask scheduleVo = new ScheduledTask(null, taskName, scheduleTime, status, siteId, runMode);
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.create(scheduleVo);
	}

	public Boolean update(Long webCrawlerId, Long id, String taskName, String scheduleTime, String status,
			Integer runMode) {
		scheduleTime = scheduleTime.trim();
		scheduleTime = scheduleTime.replaceAll("\\s+", " ");
		// No site id is sent on update, only the task's own id.
		ScheduledTask scheduleVo = new ScheduledTask(id, taskName, scheduleTime, status, null, runMode);
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.update(scheduleVo);
	}

	public Boolean remove(Long webCrawlerId, Long id) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.remove(id);
	}

	public Boolean resetScheduleCache(Long webCrawlerId) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		// Reports true whenever resetCache returns without throwing.
		api.resetCache();
		return true;
	}

	/**
	 * Passes both the site id and the schedule id to the API's execute.
	 */
	public Boolean execute(Long webCrawlerId, Long siteId, Long id) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.execute(siteId, id);
	}

	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return this.crawlerBusiness;
	}

	public Boolean startTask(Long webCrawlerId, Long queueId) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.startTask(queueId);
	}

	public Boolean stopTask(Long webCrawlerId, Long queueId) {
		ScheduleApi api = crawlerBusiness.getApiFactory().getScheduleApi();
		return api.stopTask(queueId);
	}

}
