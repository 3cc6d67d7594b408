package app.crawler;

import com.evsaro.common.datastore.Text;

import org.apache.commons.beanutils.Converter;

/**
 * Turns the text of an imported element into a Text value.
 */
public class TextConverter implements Converter {
	@SuppressWarnings("rawtypes")
	@Override
	public Object convert(Class type, Object value) {
		if (value == null)
			return null;
		return new Text(value.toString());
	}
}
