/*
 * A crawler exception that carries only a message, which is passed unchanged to CrawlerException.
 */
package app.crawler;

public class CrawlException3 extends CrawlerException {

	public CrawlException3(String msg) {
		super(msg);
	}
}
