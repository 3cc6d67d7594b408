package app.crawler;

/**
 * Texts of a message bundle in the language of the current request.
 */
public interface MessageSource {
	String getMessage(String key, Object... objects);
	String getDefaultMessage();
}
