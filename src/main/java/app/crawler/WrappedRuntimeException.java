package app.crawler;

/**
 * Runtime exception carrying a message or the description of another exception.
 */
public class WrappedRuntimeException extends RuntimeException {
    /**
     * Constructs a new exception object with the message passed.
     */
    public WrappedRuntimeException(String msg) {
        super(msg);
    }

    /**
     * Constructor from an Exception object
     * 
     * @param e
     *            Exception object
     */
    public WrappedRuntimeException(Exception e) {
        super("by " + e.toString());
    }
}
