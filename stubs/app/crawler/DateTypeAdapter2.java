/**
 * Stand-in for the date adapter of the Gson-shaped JSON engine that JsonConfigBuilder builds from a pattern or
 * styles (Gson's DefaultDateTypeAdapter); US locale, gives back the date class asked for.
 */
package app.crawler;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateTypeAdapter2 implements JsonSerializer<Date>, JsonDeserializer<Date> {
	private final DateFormat format;

	DateTypeAdapter2(String datePattern) {
		format = new SimpleDateFormat(datePattern, Locale.US);
	}

	DateTypeAdapter2(int dateStyle, int timeStyle) {
		format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
	}

	public synchronized JsonElement serialize(Date src, Type typeOfSrc, SerializationContext context) {
		return new ValuePrimitive(format.format(src));
	}

	public synchronized Date deserialize(JsonElement json, Type typeOfT, Deserializer context) {
		try {
			Date date = format.parse(json.getAsString());
			if (typeOfT == Timestamp.class)
				return new Timestamp(date.getTime());
			return typeOfT == java.sql.Date.class ? new java.sql.Date(date.getTime()) : date;
		} catch (ParseException e) {
			throw new InvalidJsonException(e);
		}
	}
}
