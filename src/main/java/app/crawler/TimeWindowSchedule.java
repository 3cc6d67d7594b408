/*
 * Schedule rule for strings such as "every 5 hours from 11:00 to 12:00". It fires only when the
 * current time falls inside that day's window and the interval since the bean's last run has
 * passed. A string that does not match the pattern is passed on to the rest of the chain. When the
 * rule fires, it stamps the bean's last time and clears its init flag.
 */
package app.crawler;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeWindowSchedule extends BaseTimeHelper {
    /**
     * every 5 hours from 11:00 to 12:00
     */
    private static final String EVERY_PATTERN =
        "^every (\\d+) (hours|mins|minutes) from (\\d+:\\d+) to (\\d+:\\d+)$";

    @Override
    public boolean check(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime,
                           ScheduleChain chain) {
        Pattern p = Pattern.compile(EVERY_PATTERN, Pattern.DOTALL);
        Matcher m = p.matcher(scheduleBean.getScheduleTime());
        if (!m.find()) {
            return chain.isScheduled(scheduleBean, timezone, currentTime);
        }
        LoggerFacade.debug(EVERY_PATTERN);

        // Group 1 is the count, group 2 the unit word, and groups 3 and 4 the window's start and
        // end times.
        int every = Integer.parseInt(m.group(1));
        String unit = m.group(2);

        Date from = applyTimeOfDay(currentTime, m.group(3));
        Date to = applyTimeOfDay(currentTime, m.group(4));

        // A window crossing midnight, such as from 22:00 to 02:00, gives a from that is not before
        // to, so it never fires.
        if (!from.before(to)) {
            return false;
        }
        if (!isBetween(from, to, currentTime)) {
            return false;
        }
        if (!isIntervalElapsed(timezone, scheduleBean.getLastTime(), currentTime, toSeconds(every,
                unit))) {
            return false;
        }
        LoggerFacade.debug("SUCCESS");
        // The stamp comes from a new calendar for the current moment with milliseconds zeroed, not
        // from currentTime.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(GregorianCalendar.MILLISECOND, 0);
        scheduleBean.setLastTime(gc.getTime());
        scheduleBean.setInit(false);
        return true;

    }
}
