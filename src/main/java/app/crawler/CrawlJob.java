package app.crawler;

import java.util.List;

/**
 * Runs the due schedules among its list with the subscribers of their task names.
 */
public interface CrawlJob {
	List<Long> getScheduleList();
	void setScheduleList(List<Long> scheduleList);
	void subscribe(Enum<?> topic, ScheduleSubscriber subscriber);
	void register(String topic, ScheduleSubscriber subscriber);
	ScheduleSubscriber getSubscriber(String topic);
	void runDueSchedules();
}
