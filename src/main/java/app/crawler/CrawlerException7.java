/*
 * Unchecked crawler exception whose three constructors pass a message, a cause, or both to
 * CrawlerRuntimeException.
 */
package app.crawler;

public final class CrawlerException7 extends CrawlerRuntimeException {
	private static final long serialVersionUID = 1L;

	public CrawlerException7(String msg) {
		super(msg);
	}
	
	public CrawlerException7(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public CrawlerException7(Throwable cause) {
		super(cause);
	}
}
