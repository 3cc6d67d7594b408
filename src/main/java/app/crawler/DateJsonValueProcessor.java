/*
 * Formats values as json-lib converts objects to JSON. A Date becomes text in the yyyy-MM-dd
 * HH:mm:ss pattern, null becomes an empty string, and any other value becomes its toString text.
 */
package app.crawler;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * 设置Json转换时的时间值的输出格式
 */
public class DateJsonValueProcessor implements JsonValueProcessor {

	private String datePattern = "yyyy-MM-dd HH:mm:ss";

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return formatValue(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return formatValue(value);
	}

	/**
	 * 格式化日期值
	 * 
	 * @param value
	 * @return
	 */
	private Object formatValue(Object value) {
		if (value == null) {
			return "";
		}
		// 时间类型转换
		if (value instanceof Date) {
			// A new formatter is made per call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			return sdf.format((Date) value);
		}
		return value.toString();
	}

}
