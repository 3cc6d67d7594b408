/*
 * Checked crawl failure; a cause is folded into the message text, not chained.
 */
package app.crawler;

public class CrawlException extends Exception {
	public CrawlException(String msg) {
		super(msg);
	}

	public CrawlException(String msg, Exception e) {
		super(msg + " because of " + e.toString());
	}
}
