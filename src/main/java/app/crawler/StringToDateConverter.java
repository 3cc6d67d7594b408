/*
 * Commons BeanUtils converter that turns a string of epoch milliseconds into a Date; a null value
 * stays null.
 */
package app.crawler;

import java.util.Date;

import org.apache.commons.beanutils.Converter;

public class StringToDateConverter implements Converter {

	@Override
	public Object convert(@SuppressWarnings("rawtypes") Class type, Object value) {
		
		if (value == null){
			return null;
		}
		
		// Non-numeric text makes Long.parseLong throw NumberFormatException.
		Date date = new Date(Long.parseLong((String)value));
		return date;
	}

}
