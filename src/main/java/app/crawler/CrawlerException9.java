/*
 * Unchecked crawler exception whose three constructors pass a message, a cause, or both straight
 * to CrawlerRuntimeException.
 */
package app.crawler;

public final class CrawlerException9 extends CrawlerRuntimeException{

	private static final long serialVersionUID = 1L;

	public CrawlerException9(String message) {
		super(message);
	}

	public CrawlerException9(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CrawlerException9(Throwable cause) {
		super(cause);
	}

}
