package app.crawler;

import java.io.IOException;

/**
 * <p>IO异常
 */
public final class SpiderIOException extends IOException {
	private static final long serialVersionUID = 1L;

    /**
     * Construct a <tt>SpiderIOException</tt> with a given detail message.
     *
     * @param msg  The detail message
     */
    public SpiderIOException(String msg) {
    	super(msg);
    }

    /**
     * Construct a <tt>SpiderIOException</tt> with a given detail message and
     * a nested exception.
     *
     * @param msg        The detail message
     * @param throwable  The nested exception
     */
    public SpiderIOException(String msg, Throwable throwable) {
        super(msg);
        // This is safe to call because super(msg) set no cause. initCause throws if a cause is
        // already set.
        initCause(throwable);
    }

    /**
     * Construct a <tt>SpiderIOException</tt> using a given nested exception.
     *
     * @param throwable  The nested exception
     */
    public SpiderIOException(Throwable throwable) {
        // The implicit IOException() constructor leaves the message null, so getMessage() returns
        // null here rather than the cause's text.
        initCause(throwable);
    }

}
