/*
 * Unchecked crawl failure whose constructors each pass straight to MultiCauseException, carrying a
 * message, one or several nested causes, and an optional failed object.
 */
package app.crawler;

public class CrawlRuntimeException extends MultiCauseException {

	private static final long serialVersionUID = -2509397285773802835L;

	public CrawlRuntimeException() {
    }

    public CrawlRuntimeException(String msg) {
		super(msg);
    }

    public CrawlRuntimeException(String msg, Throwable[] nested) {
		super(msg, nested);
    }

    public CrawlRuntimeException(Throwable nested) {
		super(nested);
    }

    public CrawlRuntimeException(String msg, Throwable nested) {
		super(msg, nested);
    }
    
    /**
     * The failed object is handed to the parent alongside the message.
     */
    public CrawlRuntimeException(String msg,Object failed){
		super(msg,failed);
    }

    public CrawlRuntimeException(String msg, Throwable[] nested,Object failed) {
		super(msg, nested,failed);
    }

    public CrawlRuntimeException(String msg, Throwable nested,Object failed) {
		super(msg, nested,failed);
    }
}
