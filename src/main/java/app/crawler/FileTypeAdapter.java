/*
 * Converts a configuration string into a java.io.File built from it.
 */
package app.crawler;

public class FileTypeAdapter extends ValueReader {
	@Override
	public Class getTargetType() {
		return java.io.File.class;
	}

	@Override
	protected Object readValue(String value) {
		return new java.io.File(value);
	}
}
