package app.crawler;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The bundle of one locale over its parents down to ROOT, without the JVM's default locale in
 * between.
 */
public class CompositeResourceBundle extends ResourceBundle {
	private final ResourceBundle bundle;

	public CompositeResourceBundle(Locale locale, String baseName) {
		bundle = ResourceBundle.getBundle(baseName, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	@Override
	protected Object handleGetObject(String key) {
		return bundle.containsKey(key) ? bundle.getObject(key) : null;
	}

	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}
}
