/*
 * Checked exception that carries only a message, with no cause.
 */
package app.crawler;

public class CrawlerException10 extends Exception {
	public CrawlerException10(String msg) {
		super(msg);
	}
}
