/**
 * Reflective object deserializer of the serialiser copy (Hessian-shaped): makes an instance with
 * newDefaultInstance (the no-arg constructor unless a subclass says otherwise) and sets the fields read;
 * values of unknown fields are read and dropped. A readResolve method gives the object returned.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectDeserializer extends AbstractObjectDeserializer {

	private final Class type;
	private final Map<String, Field> fields = new HashMap<String, Field>();
	private final Method readResolve;

	public ReflectDeserializer(Class type) {
		this.type = type;
		for (Field f : ReflectSerializer.fieldsOf(type))
			fields.putIfAbsent(f.getName(), f);
		readResolve = findReadResolve(type);
	}

	@Override
	public Class getType() {
		return type;
	}

	protected Object newDefaultInstance() throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	@Override
	public Object readObject(AbstractDataSource in) throws IOException {
		Object obj = newObject();
		int ref = in.indexOf(obj);
		while (!in.hasMore())
			readField(obj, in.readText(), in);
		in.writeBegin();
		return resolve(obj, ref, in);
	}

	@Override
	public Object readObjectFields(AbstractDataSource in, Object[] fieldNames) throws IOException {
		Object obj = newObject();
		int ref = in.indexOf(obj);
		for (Object name : fieldNames)
			readField(obj, (String) name, in);
		return resolve(obj, ref, in);
	}

	private Object newObject() throws IOException {
		try {
			return newDefaultInstance();
		} catch (Exception e) {
			throw new SpiderIOException(e);
		}
	}

	private Object resolve(Object obj, int ref, AbstractDataSource in) throws IOException {
		if (readResolve == null)
			return obj;
		try {
			Object value = readResolve.invoke(obj);
			in.writeAt(ref, value);
			return value;
		} catch (ReflectiveOperationException e) {
			throw new SpiderIOException(e);
		}
	}

	private static Method findReadResolve(Class<?> type) {
		for (Class<?> cl = type; cl != null; cl = cl.getSuperclass()) {
			try {
				Method m = cl.getDeclaredMethod("readResolve");
				return m.trySetAccessible() ? m : null;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private void readField(Object obj, String name, AbstractDataSource in) throws IOException {
		Field f = fields.get(name);
		if (f == null) {
			in.readValue();
			return;
		}
		Object value = in.readAs(f.getType());
		try {
			f.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new SpiderIOException(e);
		}
	}
}
