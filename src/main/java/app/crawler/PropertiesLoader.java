package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a properties resource from the class path.
 */
public final class PropertiesLoader {

	private PropertiesLoader() {
	}

	/**
	 * @return the properties, or null when the resource does not exist
	 */
	public static Map<Object, Object> loadProperties(String resource) {
		InputStream in = PropertiesLoader.class.getResourceAsStream(resource);
		if (in == null) {
			return null;
		}
		Properties props = new Properties();
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		}
		return props;
	}
}
