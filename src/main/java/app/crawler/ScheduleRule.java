package app.crawler;

import java.util.Date;
import java.util.TimeZone;

/**
 * One form of schedule time: decides whether a schedule of its form is due, else asks the chain.
 */
public interface ScheduleRule {
	boolean check(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime, ScheduleChain chain);
}
