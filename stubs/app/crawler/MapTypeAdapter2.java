/**
 * Base of the map-shaped deserializers of the serialiser copy (Hessian-shaped). Subclasses override the same
 * slot under different names, so each hands on to the next: readObject, readMap, read4 (map form);
 * readObjectFields, readFields, readWithFields (object form).
 */
package app.crawler;

import java.io.IOException;

public abstract class MapTypeAdapter2 implements ObjectDeserializer2 {

	public Class getType() {
		return getRawType();
	}

	public abstract Class getRawType();

	public Object readObject(AbstractDataSource in) throws IOException {
		return readMap(in);
	}

	public Object readMap(AbstractDataSource in) throws IOException {
		return read4(in);
	}

	public Object read4(AbstractDataSource in) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}

	public Object readObjectFields(AbstractDataSource in, Object[] fields) throws IOException {
		return readFields(in, fields);
	}

	public Object readFields(AbstractDataSource in, Object[] fields) throws IOException {
		return readWithFields(in, fields);
	}

	public Object readWithFields(AbstractDataSource in, Object[] fields) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}
}
