/*
 * Appends two built-in spider tasks, a daily reset and a check every two minutes, to the caller's
 * schedule list. It adds nothing when the spider is disabled in config. The list is changed in
 * place, so it must be modifiable.
 */
package app.crawler;

import java.util.List;

public class ScheduleInitializer {
	
	private CrawlerBusiness2 crawlerBusiness;
	
	public ScheduleInitializer(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}
	
	public void handleSchedules(List<ScheduleBean> list) {

		if (!crawlerBusiness.getConfig()
				.isSpiderEnabled())
			return;

	
		// reset the spider every day at 00:01
		ScheduleBean scheduleBean2 = new ScheduleBean();
		// Negative ids keep these built-in entries apart from any positive ones already in the
		// list.
		scheduleBean2.setId(-11L);
		scheduleBean2.setScheduleTime("every Day 00:01");
		scheduleBean2.setTaskName(TaskType.SPIDER_RESET.name());
		scheduleBean2.setStatus("run");
		scheduleBean2.setDesc(Messages.format("schedule.spider.reset"));
		scheduleBean2.setType("1");
		list.add(scheduleBean2);

		// check the spider every 2 minutes
		ScheduleBean scheduleBean3 = new ScheduleBean();
		scheduleBean3.setId(-12L);
		scheduleBean3.setScheduleTime("every 2 minutes");
		scheduleBean3.setTaskName(TaskType.SPIDER_CHECK_FREE.name());
		scheduleBean3.setType("1");
		scheduleBean3.setStatus("run");
		scheduleBean3.setDesc(Messages.format("schedule.spider.check"));
		list.add(scheduleBean3);

	}

	

}
