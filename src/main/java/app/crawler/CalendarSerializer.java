/*
 * Swaps a Calendar for a CalendarProxy that holds only its runtime class and its time in
 * milliseconds.
 */
package app.crawler;

import java.util.Calendar;

/**
 * Serializing a Calendar
 */
public class CalendarSerializer extends AbstractSerializer {
	public static final ObjectSerializer INSTANCE = new CalendarSerializer();

	@Override
	public Object replaceObject(Object obj) {
		Calendar cal = (Calendar)obj;

		return new CalendarProxy(cal.getClass(), cal.getTimeInMillis());
	}
}
