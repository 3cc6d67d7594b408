package app.crawler;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Plugin properties read from their stored text (properties file syntax), as strings by name.
 */
public class CustomProperties extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public void load(String text) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		}
		for (String name : properties.stringPropertyNames()) {
			put(name, properties.getProperty(name));
		}
	}
}
