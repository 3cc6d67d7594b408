package app.crawler;

/**
 * Crawler failure type. Every constructor passes its arguments unchanged to MultiCauseException,
 * which can hold several causes and the object that failed.
 */
public class CrawlerException extends MultiCauseException {

    /**
     * Keep this value fixed while the serialized form is unchanged, so instances written by one
     * build can still be read by another.
     */
    private static final long serialVersionUID = 8208479527912570109L;

    /**
     * Construct an exception with no message.
     */
    public CrawlerException() {
        super();
    }

    /**
     * Construct an exception with a message.
     * 
     * @param msg The exception message.
     */
    public CrawlerException(String msg) {
        super(msg);
    }

    /**
     * Construct an exception with a message and multiple nested causes.
     * 
     * @param msg The exception message.
     * @param nested the Throwables that caused the error.
     */
    public CrawlerException(String msg, Throwable nested[]) {
        super(msg, nested);
    }

    /**
     * Construct an exception with a nested cause.
     * 
     * @param nested the Throwable that caused the error.
     */
    public CrawlerException(Throwable nested) {
        super(nested);
    }

    /**
     * Construct an exception with a message and a nested cause.
     * 
     * @param msg The exception message.
     * @param nested The Throwable that caused the error.
     */
    public CrawlerException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /**
     * Construct an exception with a message and a failed object.
     * 
     * @param msg The exception message.
     * @param failed The object which was the cause of the failure.
     */
    public CrawlerException(String msg, Object failed) {
        super(msg, failed);
    }

    /**
     * Construct an exception with a message, multiple nested causes and a
     * failed object.
     * 
     * @param msg The exception message.
     * @param nested the Throwables that caused the error.
     * @param failed The object which was the cause of the failure.
     */
    public CrawlerException(String msg, Throwable nested[], Object failed) {
        super(msg, nested, failed);
    }

    /**
     * Construct an exception with a message, nested cause and a failed object.
     * 
     * @param msg The exception message.
     * @param nested The Throwable that caused the error.
     * @param failed The object which was the cause of the failure.
     */
    public CrawlerException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
