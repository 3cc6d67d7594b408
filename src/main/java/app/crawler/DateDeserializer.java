/*
 * Parses a JSON string primitive in the yyyy-MM-dd HH:mm:ss pattern into a Date, in the default
 * time zone.
 */
package app.crawler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer {

	public final Date parseDate(JsonElement json, Type typeOfT, Deserializer context) throws CrawlerRuntimeException {
		// A new SimpleDateFormat is created for each call, so no formatter state is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(json.getAsJsonPrimitive().getAsString());
		} catch (ParseException e) {
			ErrorHelper.throwChecked(e);
		}
		return date;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, Deserializer context) throws CrawlerRuntimeException {
		return parseDate(json, typeOfT, context);
	}
}
