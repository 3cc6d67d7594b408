/**
 * Deserializer contract of the serialiser copy (Hessian-shaped): reads an object in map form (readObject) or
 * in object form, given the field names of its class definition (readObjectFields).
 */
package app.crawler;

import java.io.IOException;

public interface ObjectDeserializer2 {

	Class getType();

	Object readObject(AbstractDataSource in) throws IOException;

	Object readObjectFields(AbstractDataSource in, Object[] fields) throws IOException;
}
