/*
 * Static helpers that log an error through LoggerFacade and, in the throw* variants, then raise a
 * WrappedException built from the same message, cause or failed object. Each log* method mirrors a
 * throw* method but returns normally after logging.
 */
package app.crawler;

import org.apache.commons.lang.exception.ExceptionUtils;

public final class ErrorHelper {
    public final static void throwChecked(Throwable e) throws WrappedException {
	String msg = null;
	Object failed = null;
	report(msg, e, failed);
	throw new WrappedException(e);
    }

    public final static void logChecked(Throwable e) throws WrappedException {
	String msg = null;
	Object failed = null;
	report(msg, e, failed);
    }

    public final static void throwMessage(String msg) {
	Throwable[] nested = null;
	Object failed = null;
	report(msg, null, failed);
	throw new WrappedException(msg, nested, failed);
    }

    public final static void logMessage(String msg) {
	Object failed = null;
	report(msg, null, failed);
    }

    public final static void throwWithCause(String msg, Throwable e) {
	Object failed = null;
	report(msg, e, failed);
	throw new WrappedException(msg, e, failed);
    }

    public final static void logWithCause(String msg, Throwable e) {
	Object failed = null;
	report(msg, e, failed);
    }

    public final static void throwWithFailed(String msg, Object failed) {
	Throwable[] nested = null;
	report(msg, null, failed);
	throw new WrappedException(msg, nested, failed);
    }

    public final static void logWithFailed(String msg, Object failed) {
	report(msg, null, failed);
    }

    public final static void throwAll(String msg, Throwable e, Object failed) {
	report(msg, e, failed);
	throw new WrappedException(msg, e, failed);
    }

    public final static void logAll(String msg, Throwable e, Object failed) {
	report(msg, e, failed);
    }

    /**
     * Builds the logged text from msg and the full stack trace of nested, joined by CRLF when both
     * exist; failed is accepted but never becomes part of the text, and with neither msg nor
     * nested a null message is passed on.
     */
    private final static void report(String msg, Throwable nested, Object failed) {
	if (nested != null) {
	    if (msg != null) {
		msg = msg + "\r\n" + ExceptionUtils.getFullStackTrace(nested);
	    } else {
		msg = ExceptionUtils.getFullStackTrace(nested);
	    }
	}
	LoggerFacade.error(msg);
    }
}
