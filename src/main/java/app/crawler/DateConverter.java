/*
 * Turns a String of epoch milliseconds into a Date for Commons BeanUtils, ignoring the target
 * type; null stays null.
 */
package app.crawler;

import java.util.Date;

import org.apache.commons.beanutils.Converter;

public class DateConverter implements Converter {
	@SuppressWarnings("rawtypes")
	@Override
	public Object convert(Class type, Object value) {
		if(value == null)
			return null;
		
		Date date = new Date(Long.parseLong((String)value));
		return date;
	}
}
