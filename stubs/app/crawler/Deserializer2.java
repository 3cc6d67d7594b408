/**
 * Base of the list deserializers of the serialiser copy (Hessian-shaped). Subclasses override the same slot
 * under different names, so each hands on to the next: getType, getArrayType; readList, readArray,
 * readUntilEnd (a list closed by an end marker); readFixedArray, readWithLength (a list of known length).
 */
package app.crawler;

import java.io.IOException;

public abstract class Deserializer2 {

	public Class getType() {
		return getArrayType();
	}

	public Class getArrayType() {
		return Object.class;
	}

	public Object readList(AbstractDataSource in, int length) throws IOException {
		return readArray(in, length);
	}

	public Object readArray(AbstractDataSource in, int length) throws IOException {
		return readUntilEnd(in, length);
	}

	public Object readUntilEnd(AbstractDataSource in, int length) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}

	public Object readFixedArray(AbstractDataSource in, int length) throws IOException {
		return readWithLength(in, length);
	}

	public Object readWithLength(AbstractDataSource in, int length) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}
}
