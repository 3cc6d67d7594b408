package app.crawler;

/**
 * The job of a schedule task name, run under the schedule's lock.
 */
public interface ScheduleSubscriber {
	boolean lock(ScheduleBean scheduleBean);
	boolean unlock(ScheduleBean scheduleBean);
	void execute(ScheduleBean scheduleBean);
}
