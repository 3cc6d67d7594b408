/*
 * Converts values whose declared type is plain Object to and from JSON. FACTORY supplies this
 * adapter only when the requested raw type is Object. Reading builds lists, maps, strings,
 * doubles, booleans and null by recursing into nested arrays and objects. Writing looks up the
 * adapter for the value's runtime class and delegates to it.
 */
package app.crawler;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts types whose static type is only 'Object'. Uses getClass() on
 * serialization and a primitive/Map/List on deserialization.
 */
public final class ObjectTypeAdapter extends JsonAdapter<Object> {

	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> type) {
			// A null return means this factory does not handle the type, so only exact Object
			// requests get this adapter.
			if (type.getRawType() == Object.class) {
				return (JsonAdapter<T>) new ObjectTypeAdapter(gson);
			}
			return null;
		}
	};

	private final Gson gson;

	private ObjectTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		JsonToken token = in.peek();
		switch (token) {
		case BEGIN_ARRAY:
			List<Object> list = new ArrayList<Object>();
			in.beginArray();
			while (in.hasNext()) {
				// Each element is read by this same method, so nested arrays and objects become
				// nested lists and maps.
				list.add(read(in));
			}
			in.endArray();
			return list;

		case BEGIN_OBJECT:
			Map<String, Object> map = new OrderedMap<String, Object>();
			in.beginObject();
			while (in.hasNext()) {
				map.put(in.nextName(), read(in));
			}
			in.endObject();
			return map;

		case STRING:
			return in.nextString();

		case NUMBER:
			// Every JSON number becomes a Double, so 42 is read back as 42.0.
			return in.nextDouble();

		case BOOLEAN:
			return in.nextBoolean();

		case NULL:
			in.nextNull();
			return null;

		default:
			// Tokens that cannot start a value, such as NAME or END_DOCUMENT, are rejected.
			throw new IllegalStateException();
		}
	}

	@Override
	public void write(JsonStreamWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}

		@SuppressWarnings("unchecked")
		JsonAdapter<Object> typeAdapter = (JsonAdapter<Object>) gson
				.getAdapter(value.getClass());
		// A value whose runtime class is exactly Object resolves back to this adapter, so it is
		// written as {} rather than delegated, which would recurse without end.
		if (typeAdapter instanceof ObjectTypeAdapter) {
			out.beginObject();
			out.endObject();
		} else {
			typeAdapter.write(out, value);
		}
	}
}
