/*
 * Subclass of MultiCauseException with no added state or methods. Apart from the empty
 * constructor, each constructor hands its message, nested cause or causes, and failed object
 * unchanged to the superclass constructor that takes the same parameters.
 */
package app.crawler;

public class SiteImportException extends MultiCauseException
{
	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = 8208479527912570109L;

	public SiteImportException() {
	}

	public SiteImportException(String msg) {
		super(msg);
	}

	public SiteImportException(String msg, Throwable[] nested) {
		super(msg, nested);
	}

	public SiteImportException(Throwable nested) {
		super(nested);
	}

	public SiteImportException(String msg, Throwable nested) {
		super(msg, nested);
	}

	public SiteImportException(String msg, Object failed) {
		super(msg, failed);
	}

	public SiteImportException(String msg, Throwable[] nested, Object failed) {
		super(msg, nested, failed);
	}

	public SiteImportException(String msg, Throwable nested, Object failed) {
		super(msg, nested, failed);
	}

}
