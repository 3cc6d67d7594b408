/*
 * Adds no behaviour: each constructor hands its message, cause, array of causes or failed object
 * straight to MultiCauseException, so this type can be thrown wherever that one is expected.
 */
package app.crawler;

public class NestedException extends MultiCauseException {

    private static final long serialVersionUID = -2509397285773802835L;

    public NestedException() {
        super();

    }

    public NestedException(String msg) {
        super(msg);

    }

    public NestedException(String msg, Throwable[] multiCause) {
        super(msg, multiCause);

    }

    public NestedException(Throwable t) {
        super(t);

    }

    public NestedException(String msg, Throwable t) {
        super(msg, t);

    }

    public NestedException(String msg, Object failed) {
        super(msg, failed);

    }

    public NestedException(String msg, Throwable[] multiCause, Object failed) {
        super(msg, multiCause, failed);

    }

    public NestedException(String msg, Throwable cause, Object failed) {
        super(msg, cause, failed);

    }

}
