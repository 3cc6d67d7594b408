package app.crawler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Once a day, or once a week, at a time of day: "every Day 00:01" or "every monday 08:30". Due from
 * that time on, until it has run that day.
 */
public class DayRule extends BaseTimeHelper {
	private static final String DAY_PATTERN =
		"^every (Day|sunday|monday|tuesday|wednesday|thursday|friday|saturday) (\\d{2}:\\d{2})$";

	@Override
	public boolean check(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime, ScheduleChain chain) {
		Matcher m = Pattern.compile(DAY_PATTERN, Pattern.DOTALL).matcher(scheduleBean.getScheduleTime());
		if (!m.find()) {
			return chain.isScheduled(scheduleBean, timezone, currentTime);
		}
		if (!"Day".equals(m.group(1)) && !m.group(1).equals(getWeekdayName())) {
			return false;
		}
		Date runTime = applyTimeOfDay(currentTime, m.group(2));
		if (currentTime.before(runTime)) {
			return false;
		}
		// Already run when the last run (in the schedule's zone) is not before today's run time.
		int sinceRunTime = (int) ((currentTime.getTime() - runTime.getTime()) / 1000);
		if (!isIntervalElapsed(timezone, scheduleBean.getLastTime(), currentTime, sinceRunTime + 1)) {
			return false;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(Calendar.MILLISECOND, 0);
		scheduleBean.setLastTime(gc.getTime());
		scheduleBean.setInit(false);
		return true;
	}
}
