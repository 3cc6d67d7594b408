/*
 * Schedule rule for strings such as "every 2 mins" or "every 1 hours": any other string is passed
 * on to the next rule in the chain. A match fires only once the interval since the last run has
 * elapsed, and then records a new last run time.
 */
package app.crawler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定时规则：每隔一定间隔时间，触发run一次任务
 * 单位：hours or mins
 * 例如：every 2 mins 或者every 1 hours
 *
 */
public class EveryIntervalRule extends BaseTimeHelper implements ScheduleRule {
	
	private static final String EVERY_PATTERN = "^every (\\d+) (hours|mins|minutes)$";
	
	@Override
	public boolean check(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime, ScheduleChain chain)
    {
        // The pattern is anchored at both ends; for "every 2 mins", group 1 is "2" and group 2 is
        // "mins".
        Pattern p = Pattern.compile(EVERY_PATTERN, Pattern.DOTALL);
        Matcher m = p.matcher(scheduleBean.getScheduleTime());
        if (!m.find()){
            return chain.isScheduled(scheduleBean, timezone, currentTime);
        }
		
	    LoggerFacade.debug(EVERY_PATTERN);
	    // A digit run too large for an int, such as "every 99999999999 mins", makes parseInt throw
	    // NumberFormatException.
	    int every = Integer.parseInt(m.group(1));
	    String unit = m.group(2);

	    if (!isIntervalElapsed(timezone, scheduleBean.getLastTime(), currentTime, toSeconds(every, unit))) {
	        return false;
	    }
	    LoggerFacade.debug("SUCCESS");
	    // The last time is set from a fresh calendar in the default time zone with milliseconds
	    // zeroed, not from currentTime.
	    GregorianCalendar gc = new GregorianCalendar();
	    gc.set(Calendar.MILLISECOND, 0);
	    scheduleBean.setLastTime(gc.getTime());
	    scheduleBean.setInit(false);
	    return true;
	}
}
