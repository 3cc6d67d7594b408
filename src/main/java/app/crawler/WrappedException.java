/*
 * An unchecked exception that wraps a cause.
 */
package app.crawler;

/**
 * An unchecked wrapper for the errors ErrorHelper rethrows.
 */
public class WrappedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WrappedException(Throwable cause) {
		super(cause);
	}

	public WrappedException(String msg, Throwable[] nested, Object failed) {
		// Only the first nested throwable becomes the cause; a null or empty array gives no cause.
		super(msg, nested == null || nested.length == 0 ? null : nested[0]);
	}

	public WrappedException(String msg, Throwable cause, Object failed) {
		super(msg, cause);
	}
}
