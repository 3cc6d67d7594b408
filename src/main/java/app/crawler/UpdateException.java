package app.crawler;

/**
 * Signals an error while running an update.
 *
 */
public class UpdateException extends Exception {
	private static final long serialVersionUID = 4764114410070599932L;

	public UpdateException(String msg) {
		super(msg);
	}
}
