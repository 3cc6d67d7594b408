/*
 * One call that selects a language by name and returns a boolean result.
 */
package app.crawler;

public interface LanguageService {
	boolean selectLanguage(String language);
}
