package app.crawler;

import java.lang.reflect.Type;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes dates as text in a pattern and time zone. A single text argument that names a time zone sets the zone
 * (default pattern), any other text is the pattern (default zone).
 */
public class DateAdapter implements JsonSerializer<Date> {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final String pattern;
	private final TimeZone timeZone;

	public DateAdapter(String zoneOrPattern) {
		this(null, zoneOrPattern);
	}

	/** The given pattern, in the zone named by the second argument when it names one. */
	public DateAdapter(String pattern, String zoneOrPattern) {
		TimeZone zone = toZone(zoneOrPattern);
		this.pattern = pattern != null ? pattern : zone == null && zoneOrPattern != null ? zoneOrPattern : DEFAULT_PATTERN;
		this.timeZone = zone != null ? zone : TimeZone.getDefault();
	}

	public DateAdapter(TimeZone timeZone) {
		this.pattern = DEFAULT_PATTERN;
		this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, SerializationContext context) {
		return new ValuePrimitive(DateUtils.formatDateInTimeZone(src, pattern, timeZone));
	}

	private static TimeZone toZone(String id) {
		try {
			return id == null ? null : TimeZone.getTimeZone(ZoneId.of(id));
		} catch (DateTimeException e) {
			return null;
		}
	}
}
