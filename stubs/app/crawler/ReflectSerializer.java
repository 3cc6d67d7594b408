/**
 * Reflective object serializer of the serialiser copy (Hessian-shaped): writes the non-static, non-transient
 * fields that can be made accessible, in object form, or in map form for an encoder without class definitions.
 * writeThrowable is its main write, which subclasses extend.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectSerializer extends AbstractSerializer {

	private final List<Field> fields;

	public ReflectSerializer(Class type) {
		fields = fieldsOf(type);
	}

	/** The factory is not needed: field values are written through the encoder. */
	public ReflectSerializer(Class type, com.caucho.hessian.io.SerializerFactory factory) {
		this(type);
	}

	@Override
	public void writeObject(Object obj, AbstractEncoder out) throws IOException {
		writeThrowable(obj, out);
	}

	public void writeThrowable(Object obj, AbstractEncoder out) throws IOException {
		super.writeObject(obj, out);
	}

	@Override
	protected void writeReference(Object obj, AbstractEncoder out) throws IOException {
		for (Field f : fields) {
			out.writeString(f.getName());
			out.writeObject(valueOf(f, obj));
		}
		out.writeTypeEnd();
	}

	@Override
	protected void writeClassDescriptor(Class<?> cl, AbstractEncoder out) throws IOException {
		out.writeLength(fields.size());
		for (Field f : fields)
			out.writeString(f.getName());
	}

	@Override
	protected void writeObjectData(Object obj, AbstractEncoder out) throws IOException {
		for (Field f : fields)
			out.writeObject(valueOf(f, obj));
	}

	static List<Field> fieldsOf(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> cl = type; cl != null; cl = cl.getSuperclass()) {
			for (Field f : cl.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && f.trySetAccessible())
					list.add(f);
			}
		}
		return list;
	}

	private static Object valueOf(Field f, Object obj) throws IOException {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new SpiderIOException(e);
		}
	}
}
