/*
 * Abstract base giving ScheduleRule implementations time helpers: unit-to-seconds conversion,
 * setting a time of day, interval-elapsed checks, strict range checks and today's weekday name.
 */
package app.crawler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class BaseTimeHelper implements ScheduleRule {

	/**
	 * A null, empty or unrecognised unit returns v unchanged as seconds; 2 "hours" gives 7200.
	 */
	protected int toSeconds(int v, String unit) {
		if ((unit == null) || "".equals(unit))
			return v;
		if (unit.equals("hours"))
			return v * 60 * 60;
		if (unit.equals("minutes") || unit.equals("mins"))
			return v * 60;
		return v;
	}

	protected Date applyTimeOfDay(Date currentTime, String HHmmss) {
		// Use 24h format
		Calendar nowgc = Calendar.getInstance();
		nowgc.setTime(currentTime);
		// Hours come from characters 0-1 and minutes from 3-4, so "07:30" yields 07:30:00 on
		// currentTime's date.
		nowgc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(HHmmss.substring(0,
				2)));
		nowgc.set(Calendar.MINUTE, Integer.parseInt(HHmmss.substring(3, 5)));
		nowgc.set(Calendar.SECOND, 0);
		Date date = nowgc.getTime();
		return date;
	}

	protected boolean isIntervalElapsed(TimeZone timezone, Date lastTime,
			Date currentTime, int second) {
		if (lastTime == null) {
			return true;
		}

		// now minus window
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(currentTime);
		gc.add(Calendar.SECOND, -second);
		gc.set(Calendar.MILLISECOND, 0);

		GregorianCalendar lastTimegc = new GregorianCalendar();
		lastTimegc.setTime(lastTime);
		// Wall-clock fields of lastTime read in the given zone are re-set into a default-zone
		// calendar, shifting the instant by the zone offset difference.
		lastTimegc.setTimeZone(timezone);

		/* wrap up time according to time zone */
		Calendar lastTimegcZone = Calendar.getInstance();
		lastTimegcZone.set(lastTimegc.get(Calendar.YEAR), lastTimegc
				.get(Calendar.MONTH), lastTimegc.get(Calendar.DAY_OF_MONTH),
				lastTimegc.get(Calendar.HOUR_OF_DAY), lastTimegc
						.get(Calendar.MINUTE), lastTimegc
						.get(Calendar.SECOND));
		lastTimegcZone.set(Calendar.MILLISECOND, 0);
		Date cDate = gc.getTime();

		int c = lastTimegcZone.getTime().compareTo(cDate);

		// Equality counts as elapsed: window 3600, now 10:00, last 09:00 gives true.
		if (c <= 0) {
			// time is elapsed, last time record is before now minus window time
			return true;
		}

		return false;
	}

	protected boolean isBetween(Date from, Date to, Date currentDate) {
		// Both ends are exclusive, so currentDate equal to from or to returns false.
		if (currentDate.after(from) && currentDate.before(to)) {
			return true;
		}

		return false;
	}

	protected String getWeekdayName() {
		Calendar now = Calendar.getInstance();
		String[] dayOfWeek = { "", "sunday", "monday", "tuesday", "wednesday",
				"thursday", "friday", "saturday" };

		// DAY_OF_WEEK runs 1 (Sunday) to 7, so index 0 is never used.
		return dayOfWeek[now.get(Calendar.DAY_OF_WEEK)];
	}
}
