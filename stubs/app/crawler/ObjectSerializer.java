/**
 * Serializer contract of the serialiser copy (Hessian-shaped): writes one object to an encoder.
 */
package app.crawler;

import java.io.IOException;

public interface ObjectSerializer {

	void writeObject(Object obj, AbstractEncoder out) throws IOException;
}
