/**
 * Checked error a serializer factory of the serialiser copy (Hessian-shaped) may report when it looks up a
 * serializer or deserializer.
 */
package app.crawler;

import java.io.IOException;

public class ParentException extends IOException {

	private static final long serialVersionUID = 1L;
}
