/**
 * Stand-in for the built-in and reflective adapters of the Gson-shaped JSON engine (Gson's TypeAdapters,
 * CollectionTypeAdapterFactory, ArrayTypeAdapter and ReflectiveTypeAdapterFactory; callers also call it
 * TreeTypeAdapterFactories and JsonAdapterFactories).
 */
package app.crawler;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds JSON adapters for the Gson-shaped engine. Its factories each return null for types they
 * do not take: exact-type and hierarchy factories, scalars for strings, numbers, booleans,
 * characters and enums, arrays and collections, and a reflective adapter that binds fields up the
 * superclass chain. Collection elements and fields are read and written through
 * RuntimeTypeAdapter.
 */
public final class TypeAdapters {

	private TypeAdapters() {
	}

	public static final JsonAdapter<Boolean> BOOLEAN_AS_STRING = new JsonAdapter<Boolean>() {
		@Override
		public Boolean read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			return Boolean.valueOf(in.nextString());
		}

		@Override
		public void write(JsonStreamWriter out, Boolean value) throws IOException {
			out.stringValue(value == null ? "null" : value.toString());
		}
	};

	public static TypeAdapterFactory newTypeFactory(final TypeToken<?> type, final JsonAdapter<?> adapter) {
		return new TypeAdapterFactory() {
			@SuppressWarnings("unchecked")
			public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				return typeToken.equals(type) ? (JsonAdapter<T>) adapter : null;
			}
		};
	}

	public static TypeAdapterFactory newTypeHierarchyFactory(final Class<?> baseType, final JsonAdapter<?> adapter) {
		return new TypeAdapterFactory() {
			@SuppressWarnings("unchecked")
			public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				// The adapter is handed back as is, whereas Gson's hierarchy factory wraps it so
				// that a read value that is not an instance of the requested type raises
				// JsonSyntaxException.
				return baseType.isAssignableFrom(typeToken.getRawType()) ? (JsonAdapter<T>) adapter : null;
			}
		};
	}

	/** Strings, numbers, booleans, characters and enums, boxed or primitive. */
	static TypeAdapterFactory scalars(final LongSerializationPolicy longPolicy) {
		return new TypeAdapterFactory() {
			@SuppressWarnings("unchecked")
			public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				Class<?> type = PrimitiveWrappers.wrap(typeToken.getRawType());
				if (Enum.class.isAssignableFrom(type) && type != Enum.class && !type.isEnum())
					type = type.getSuperclass();
				boolean scalar = type == String.class || type == Number.class || type == BigDecimal.class
						|| type == BigInteger.class || type.isEnum()
						|| PrimitiveWrappers.isWrapperType(type) && type != Void.class;
				return scalar ? (JsonAdapter<T>) new ScalarAdapter(type, longPolicy == LongSerializationPolicy.STRING) : null;
			}
		};
	}

	private static final class ScalarAdapter extends JsonAdapter<Object> {
		private final Class<?> type;
		private final boolean longAsString;

		ScalarAdapter(Class<?> type, boolean longAsString) {
			this.type = type;
			this.longAsString = longAsString;
		}

		@Override
		public Object read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			try {
				if (type == Boolean.class)
					return token == JsonToken.STRING ? Boolean.parseBoolean(in.nextString()) : in.nextBoolean();
				if (type == Integer.class)
					return in.nextInt();
				if (type == Long.class)
					return in.nextLong();
				if (type == Short.class)
					return (short) in.nextInt();
				if (type == Byte.class)
					return (byte) in.nextInt();
				if (type == Double.class)
					return in.nextDouble();
				if (type == Float.class)
					return (float) in.nextDouble();
				String text = token == JsonToken.BOOLEAN ? Boolean.toString(in.nextBoolean()) : in.nextString();
				if (type == String.class)
					return text;
				if (type == BigDecimal.class)
					return new BigDecimal(text);
				if (type == BigInteger.class)
					return new BigInteger(text);
				if (type == Number.class)
					return new StringNumber(text);
				if (type == Character.class) {
					if (text.length() != 1)
						throw new InvalidJsonException("Expecting character, got: " + text);
					return text.charAt(0);
				}
				// Matches Enum.name() only, whereas Gson's enum adapter reads and writes
				// @SerializedName values; an unknown name gives null, as in Gson.
				for (Object constant : type.getEnumConstants())
					if (((Enum<?>) constant).name().equals(text))
						return constant;
				return null;
			} catch (NumberFormatException e) {
				throw new InvalidJsonException(e);
			}
		}

		@Override
		public void write(JsonStreamWriter out, Object value) throws IOException {
			if (value == null)
				out.nullValue();
			else if (value instanceof Boolean)
				out.booleanValue((Boolean) value);
			else if (value instanceof Number && !(longAsString && value instanceof Long))
				out.numberValue((Number) value);
			else
				out.stringValue(value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
		}
	}

	/** Collections and arrays; elements are written by their runtime type. */
	static TypeAdapterFactory collections(final ConstructorConstructor constructors) {
		return new TypeAdapterFactory() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				Type type = typeToken.getType();
				Class<? super T> rawType = typeToken.getRawType();
				boolean array = type instanceof GenericArrayType || rawType.isArray();
				if (!array && !Collection.class.isAssignableFrom(rawType))
					return null;
				Type elementType = array ? $Gson$Types.getArrayComponentType(type)
						: $Gson$Types.getCollectionElementType(type, rawType);
				JsonAdapter<Object> element = new RuntimeTypeAdapter(gson, gson.getAdapter(TypeToken.get(elementType)), elementType);
				return (JsonAdapter<T>) new CollectionAdapter(element, array ? $Gson$Types.getRawType(elementType) : null,
						array ? null : constructors.get(typeToken));
			}
		};
	}

	private static final class CollectionAdapter extends JsonAdapter<Object> {
		private final JsonAdapter<Object> element;
		private final Class<?> componentType;
		private final ObjectConstructor<?> constructor;

		CollectionAdapter(JsonAdapter<Object> element, Class<?> componentType, ObjectConstructor<?> constructor) {
			this.element = element;
			this.componentType = componentType;
			this.constructor = constructor;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			Collection<Object> items = componentType != null ? new ArrayList<Object>()
					: (Collection<Object>) constructor.construct();
			in.beginArray();
			while (in.hasNext())
				items.add(element.read(in));
			in.endArray();
			if (componentType == null)
				return items;
			Object array = Array.newInstance(componentType, items.size());
			int i = 0;
			for (Object item : items)
				Array.set(array, i++, item);
			return array;
		}

		@Override
		public void write(JsonStreamWriter out, Object value) throws IOException {
			if (value == null) {
				out.nullValue();
				return;
			}
			out.beginArray();
			if (componentType != null) {
				for (int i = 0, n = Array.getLength(value); i < n; i++)
					element.write(out, Array.get(value, i));
			} else {
				for (Object item : (Collection<?>) value)
					element.write(out, item);
			}
			out.endArray();
		}
	}

	/** Any other class, field by field; fields added by the JDO enhancer (dn*, jdo*) are left out. */
	static TypeAdapterFactory reflective(final ConstructorConstructor constructors, final FieldNamingStrategy naming,
			final Excluder excluder) {
		return new TypeAdapterFactory() {
			public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				if (!Object.class.isAssignableFrom(typeToken.getRawType()))
					return null;
				return new ReflectiveAdapter<T>(gson, typeToken, constructors.get(typeToken), naming, excluder);
			}
		};
	}

	public static final class ReflectiveAdapter<T> extends JsonAdapter<T> {
		private final Gson gson;
		private final TypeToken<T> type;
		private final ObjectConstructor<T> constructor;
		private final FieldNamingStrategy naming;
		private final Excluder excluder;
		private volatile Map<String, BoundField> fields;

		ReflectiveAdapter(Gson gson, TypeToken<T> type, ObjectConstructor<T> constructor, FieldNamingStrategy naming,
				Excluder excluder) {
			this.gson = gson;
			this.type = type;
			this.constructor = constructor;
			this.naming = naming;
			this.excluder = excluder;
		}

		/** Built on first use, so a class may hold fields of its own type. */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Map<String, BoundField> fields() {
			Map<String, BoundField> result = fields;
			if (result != null)
				return result;
			result = new LinkedHashMap<String, BoundField>();
			Type declared = type.getType();
			Class<?> raw = type.getRawType();
			while (raw != Object.class && !raw.isInterface()) {
				for (Field field : raw.getDeclaredFields()) {
					boolean serialize = includes(field, true);
					boolean deserialize = includes(field, false);
					if (!serialize && !deserialize || field.getName().matches("(dn|jdo)[A-Z].*"))
						continue;
					field.setAccessible(true);
					Type fieldType = $Gson$Types.resolve(declared, raw, field.getGenericType());
					// A field-level @JsonAdapter annotation is ignored here, unlike Gson's
					// reflective factory, which uses it to choose the field's adapter.
					JsonAdapter adapter = new RuntimeTypeAdapter(gson, gson.getAdapter(TypeToken.get(fieldType)), fieldType);
					// Only the naming strategy names the field, while Gson checks @SerializedName
					// first.
					String name = naming.translateName(field);
					// A superclass field whose name a subclass field already holds is dropped
					// silently, whereas Gson throws IllegalArgumentException for duplicate JSON
					// field names.
					if (!result.containsKey(name))
						result.put(name, new BoundField(field, adapter, serialize, deserialize));
				}
				declared = $Gson$Types.resolve(declared, raw, raw.getGenericSuperclass());
				raw = $Gson$Types.getRawType(declared);
			}
			return fields = result;
		}

		private boolean includes(Field field, boolean serialize) {
			return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
		}

		@Override
		public T read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			T instance = constructor.construct();
			Map<String, BoundField> bound = fields();
			try {
				in.beginObject();
				while (in.hasNext()) {
					BoundField field = bound.get(in.nextName());
					if (field == null || !field.deserialize) {
						in.skipValue();
						continue;
					}
					Object value = field.adapter.read(in);
					if (value != null || !field.field.getType().isPrimitive())
						field.field.set(instance, value);
				}
				in.endObject();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return instance;
		}

		@Override
		public void write(JsonStreamWriter out, T value) throws IOException {
			if (value == null) {
				out.nullValue();
				return;
			}
			out.beginObject();
			try {
				for (Map.Entry<String, BoundField> entry : fields().entrySet()) {
					BoundField field = entry.getValue();
					if (!field.serialize)
						continue;
					Object fieldValue = field.field.get(value);
					// A field holding the object itself is skipped.
					if (fieldValue == value)
						continue;
					out.name(entry.getKey());
					field.adapter.write(out, fieldValue);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			out.endObject();
		}
	}

	private static final class BoundField {
		final Field field;
		final JsonAdapter<Object> adapter;
		final boolean serialize;
		final boolean deserialize;

		BoundField(Field field, JsonAdapter<Object> adapter, boolean serialize, boolean deserialize) {
			this.field = field;
			this.adapter = adapter;
			this.serialize = serialize;
			this.deserialize = deserialize;
		}
	}
}
