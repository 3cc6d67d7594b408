/*
 * Serializes Long values as JSON strings formatted by a DecimalFormat pattern, by default "#,###",
 * which groups thousands.
 */
package app.crawler;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 以#,###格式赋值序列化Long对象
 * 
 */
public class DecimalLongSerializer implements JsonSerializer {
	private NumberFormat numberFormat;

	public DecimalLongSerializer() {
		this("#,###");
	}

	public DecimalLongSerializer(String format) {
		this.numberFormat = new DecimalFormat(format);
	}

	public final JsonElement serializeLong(Long value, Type typeOfSrc,
			SerializationContext context) {
		// With the default pattern, 1234567 becomes "1,234,567"; the result is a string, not a
		// JSON number.
		String strValue = numberFormat.format(value);
		return new ValuePrimitive(strValue);
	}

	@Override
	public JsonElement serialize(Object source, Type type,
			SerializationContext context) {
		return serializeLong((Long) source, type, context);
	}
}
