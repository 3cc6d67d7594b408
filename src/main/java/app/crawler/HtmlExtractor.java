package app.crawler;

/**
 * Selects part of a parsed page by a path expression (CSS or XPath).
 */
public interface HtmlExtractor {

	String select(String express, String type, String attr);

	int count(String express);
}
