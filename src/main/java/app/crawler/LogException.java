/*
 * Subclass of MultiCauseException that adds no behavior. Each constructor with arguments forwards
 * its message, single cause or array of causes, and failed object unchanged to the superclass
 * constructor of the matching shape.
 */
package app.crawler;

public class LogException extends MultiCauseException
{
	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = -2509397285773802835L;

	public LogException() {
	}

	public LogException(String msg) {
		super(msg);
	}

	public LogException(String msg, Throwable[] nested) {
		super(msg, nested);
	}

	public LogException(Throwable nested) {
		super(nested);
	}

	public LogException(String msg, Throwable nested) {
		super(msg, nested);
	}

	public LogException(String msg, Object failed) {
		super(msg, failed);
	}

	public LogException(String msg, Throwable[] nested, Object failed) {
		super(msg, nested, failed);
	}

	public LogException(String msg, Throwable nested, Object failed) {
		super(msg, nested, failed);
	}

}
