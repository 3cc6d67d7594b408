/**
 * Base of the object deserializers of the serialiser copy (Hessian-shaped). Its subclasses override the same
 * slot under different names, so each name hands on to the next: getType, getValueClass, getTargetType;
 * readObject, read, readValue; readObjectFields, readFields(Object[]), readFields(String[]); readList, readArray.
 */
package app.crawler;

import java.io.IOException;

public abstract class AbstractObjectDeserializer implements ObjectDeserializer2 {

	public Class getType() {
		return getValueClass();
	}

	public Class getValueClass() {
		return getTargetType();
	}

	public Class getTargetType() {
		return Object.class;
	}

	public Object readObject(AbstractDataSource in) throws IOException {
		return read(in);
	}

	public Object read(AbstractDataSource in) throws IOException {
		return readValue(in);
	}

	protected Object readValue(AbstractDataSource in) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}

	public Object readObjectFields(AbstractDataSource in, Object[] fields) throws IOException {
		return readFields(in, fields);
	}

	public Object readFields(AbstractDataSource in, Object[] fields) throws IOException {
		return readFields(in, (String[]) fields);
	}

	public Object readFields(AbstractDataSource in, String[] fieldNames) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}

	public Object readList(AbstractDataSource in, int length) throws IOException {
		return readArray(in, length);
	}

	public Object readArray(AbstractDataSource in, int length) throws IOException {
		throw new UnsupportedOperationException(String.valueOf(this));
	}
}
