package app.crawler;

import java.util.Date;
import java.util.TimeZone;

/**
 * The schedule rules in turn.
 */
public interface ScheduleChain {
	boolean isScheduled(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime);
}
