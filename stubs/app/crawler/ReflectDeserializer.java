package app.crawler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflective object deserializer of the serialiser copy (Hessian-shaped): makes an instance with
 * newDefaultInstance (the no-arg constructor unless a subclass says otherwise) and sets the fields read;
 * values of unknown fields are read and dropped.
 */
public class ReflectDeserializer extends AbstractObjectDeserializer {

	private final Class type;
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public ReflectDeserializer(Class type) {
		this.type = type;
		for (Field f : ReflectSerializer.fieldsOf(type))
			fields.putIfAbsent(f.getName(), f);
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
		Object obj = newObject(in);
		while (!in.hasMore())
			readField(obj, in.readText(), in);
		in.writeBegin();
		return obj;
	}

	@Override
	public Object readObjectFields(AbstractDataSource in, Object[] fieldNames) throws IOException {
		Object obj = newObject(in);
		for (Object name : fieldNames)
			readField(obj, (String) name, in);
		return obj;
	}

	private Object newObject(AbstractDataSource in) throws IOException {
		Object obj;
		try {
			obj = newDefaultInstance();
		} catch (Exception e) {
			throw new SpiderIOException(e);
		}
		in.indexOf(obj);
		return obj;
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
