package app.crawler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ScheduleRuleChain implements ScheduleChain {

	/**
	 * The insertion order below is the order in which rules are consulted.
	 */
	private static final List<ScheduleRule> rules = new ArrayList<ScheduleRule>();

	static {

		rules.add(new TimeWindowSchedule());
		rules.add(new EveryIntervalRule());
		rules.add(new DayRule());
		rules.add(new MinuteScheduleChecker());
	}

	private Iterator<ScheduleRule> iterator = null;

	/**
	 * Each chain walks the shared list once, so a used chain cannot be reused.
	 */
	public ScheduleRuleChain() {
		iterator = rules.iterator();
	}

	@Override
	public boolean isScheduled(ScheduleBean scheduleBean, TimeZone timezone, Date currentTime) {
		// each call hands the check on to the next rule in the chain
		if (iterator != null && iterator.hasNext()) {
			ScheduleRule scheduleRule = iterator.next();
			return scheduleRule.check(scheduleBean, timezone, currentTime, this);
		}
		// Reached once every rule has been consumed.
		return false;
	}
}
