/*
 * Drives scheduled crawl tasks. Subclasses supply schedule lookup, persistence and the time zone.
 * runDueSchedules walks the IDs in scheduleList. It skips missing or locked schedules and stamps
 * first-seen ones with a last time without running them. A schedule that ScheduleRuleChain reports
 * as due runs through the subscriber registered under its task name, between lock and unlock, and
 * is then saved. Each topic string holds one subscriber, and a later registration replaces an
 * earlier one.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 调度器。<br/>
 * <b>核心类</b>
 */
public abstract class ScheduleDispatcher implements CrawlJob {

	protected Map<String, ScheduleSubscriber> subscribers = new HashMap<String, ScheduleSubscriber>();
	private List<Long> scheduleList = new ArrayList<Long>();

	/**
	 * 获取所有调度的ID
	 * 
	 * @return
	 */
	@Override
	public List<Long> getScheduleList() {
		return scheduleList;
	}

	@Override
	public void setScheduleList(List<Long> scheduleList) {
		this.scheduleList = scheduleList;
	}

	@Override
	public void subscribe(Enum<?> topic, ScheduleSubscriber subscriber) {
		register(topic.name(), subscriber);
	}

	@Override
	public void register(final String topic, ScheduleSubscriber subscriber) {
		this.subscribers.put(topic, subscriber);
	}

	@Override
	public ScheduleSubscriber getSubscriber(final String topic) {
		return this.subscribers.get(topic);
	}

	/**
	 * 分析符合执行条件的调度方法。
	 * 
	 */
	@Override
	public void runDueSchedules() {

		// The fields of the current time as seen in getTimeZone() are copied into a default-zone
		// calendar, so currentDate carries that zone's wall-clock time for the rule chain.
		Calendar nowgc = Calendar.getInstance();
		nowgc.setTimeZone(getTimeZone());
		Calendar nowgcZone = Calendar.getInstance();
		nowgcZone.set(nowgc.get(Calendar.YEAR), nowgc.get(Calendar.MONTH), nowgc.get(Calendar.DAY_OF_MONTH),
				nowgc.get(Calendar.HOUR_OF_DAY), nowgc.get(Calendar.MINUTE), nowgc.get(Calendar.SECOND));
		final Date currentDate = nowgcZone.getTime();

		// Holds the start instant; after the loop it becomes the elapsed time that gets logged.
		long time = nowgc.getTimeInMillis();

		// 逐一判断每个调度
		for (Long id : scheduleList) {
			ScheduleBean scheduleBean = findSchedule(id);
			if (scheduleBean == null || scheduleBean.isLock()) {
				continue; // 锁住无效
			}

			// 第一次运行
			if (scheduleBean.getLastTime() == null) {
				// The first sighting only records the current time with milliseconds cleared and
				// sets init, so a schedule first runs on a later pass.
				GregorianCalendar gc = new GregorianCalendar();
				gc.set(Calendar.MILLISECOND, 0); // 毫秒无意义，清零
				scheduleBean.setLastTime(gc.getTime());
				scheduleBean.setInit(true);
				saveSchedule(scheduleBean);
				continue; // 第一次不做任何操作
			}

			ScheduleChain chain = new ScheduleRuleChain();
			boolean isStart = chain
               .isScheduled(scheduleBean, getTimeZone(), currentDate);
			// A due schedule with no task name, or none registered in subscribers, falls through
			// to the debug log instead of running.
			if (isStart && scheduleBean.getTaskName() != null
					&& subscribers.containsKey(scheduleBean.getTaskName())) {

				ScheduleSubscriber subscriber = subscribers
						.get(scheduleBean.getTaskName());
				// When the lock fails, neither execute nor saveSchedule happens for this schedule
				// on this pass.
				if (!subscriber.lock(scheduleBean)) {
					LoggerFacade.error(
							"Lock schedule[" + scheduleBean.getTaskName() + "] failure.");
					continue;
				}

				try {
					subscriber.execute(scheduleBean);
				} catch (Exception e) {
					ErrorHelper.logWithCause(
							"Schedule[" + scheduleBean.getTaskName() + "] execute excepiton.", e);

				} finally {
					// Unlock sits in finally so it runs even when execute throws. The schedule is
					// then saved whether or not execute succeeded.
					if (!subscriber.unlock(scheduleBean)) {
						LoggerFacade.error(
								"UnLock schedule[" + scheduleBean.getTaskName() + "] failure.");
					}
				}
				saveSchedule(scheduleBean);
			} else {
				LoggerFacade.debug("Invalid Schedule.");
			}
		}

		time = System.currentTimeMillis() - time;
		LoggerFacade.debug("执行时长：" + time + "ms.");
	}

	/**
	 * 完成属性registerTasks初始化
	 */
	protected abstract void registerTasks(CrawlerBusiness2 business);

	/**
	 * 根据id获得调度
	 * 
	 * @param id
	 *            调度的ID.
	 * @return
	 */
	protected abstract ScheduleBean findSchedule(Long id);

	/**
	 * 保存调度状态。
	 * 
	 * @param schedule
	 */
	protected abstract void saveSchedule(ScheduleBean schedule);

	/**
	 * 获取时区
	 * @return
	 */
	protected abstract TimeZone getTimeZone();
}
