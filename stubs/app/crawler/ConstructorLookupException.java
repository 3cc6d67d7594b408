/**
 * Unchecked error of the serialiser copy when an object cannot be built or replaced: a com.caucho HessianException.
 */
package app.crawler;

import com.caucho.hessian.HessianException;

public class ConstructorLookupException extends HessianException {

	private static final long serialVersionUID = 1L;

	public ConstructorLookupException(Throwable cause) {
		super(cause);
	}

	public ConstructorLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
