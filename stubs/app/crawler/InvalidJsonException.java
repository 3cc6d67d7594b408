/** Stand-in for the unchecked error of the Gson-shaped JSON engine (Gson's JsonSyntaxException; also called JsonFormatException). */
package app.crawler;

public class InvalidJsonException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidJsonException(String message) {
		super(message);
	}

	public InvalidJsonException(Throwable cause) {
		super(cause);
	}
}
