/*
 * Unchecked exception carrying a message, a cause or both, so failures can travel without throws
 * clauses.
 */
package app.crawler;

public class CrawlerRuntimeException extends RuntimeException {

    static final long serialVersionUID = -4086729973971783390L;

    public CrawlerRuntimeException(final String msg) {
        super(msg);
    }

    public CrawlerRuntimeException(final String msg, final Throwable t) {
        super(msg, t);
    }

    public CrawlerRuntimeException(final Throwable t) {
        super(t);
    }
}
