/*
 * Converter that returns its value untouched, null included, whatever target type is asked for.
 */
package app.crawler;

import org.apache.commons.beanutils.Converter;

public class PassThroughConverter implements Converter {

	@Override
	public Object convert(Class type, Object value) {
		if (value == null)
			return null;
		else
			return value;
	}
}
