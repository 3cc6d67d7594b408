/** Stand-in for the tree reader/writer helpers of the Gson-shaped JSON engine (Gson's Streams and JSON_ELEMENT adapter). */
package app.crawler;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Map;

public final class JsonIo {

	private JsonIo() {
	}

	public static JsonElement read(JsonReader in) throws IOException {
		switch (in.peek()) {
		case STRING:
			return new ValuePrimitive(in.nextString());
		case NUMBER:
			return new ValuePrimitive(new StringNumber(in.nextString()));
		case BOOLEAN:
			return new ValuePrimitive(in.nextBoolean());
		case NULL:
			in.nextNull();
			return JsonNull.INSTANCE;
		case BEGIN_ARRAY:
			ValueList list = new ValueList();
			in.beginArray();
			while (in.hasNext())
				list.add(read(in));
			in.endArray();
			return list;
		case BEGIN_OBJECT:
			JsonObject object = new JsonObject();
			in.beginObject();
			while (in.hasNext())
				object.put(in.nextName(), read(in));
			in.endObject();
			return object;
		default:
			throw new InvalidJsonException("Unexpected token " + in.peek());
		}
	}

	public static void write(JsonElement element, JsonStreamWriter out) throws IOException {
		if (element == null || element.isJsonNull()) {
			out.nullValue();
		} else if (element.isJsonPrimitive()) {
			ValuePrimitive primitive = element.getAsJsonPrimitive();
			if (primitive.isNumber())
				out.numberValue(primitive.getNumber());
			else if (primitive.isBoolean())
				out.booleanValue(primitive.booleanValue());
			else
				out.stringValue(primitive.getString());
		} else if (element.isJsonArray()) {
			out.beginArray();
			for (JsonElement item : (ValueList) element)
				write(item, out);
			out.endArray();
		} else {
			out.beginObject();
			for (Map.Entry<String, JsonElement> member : ((JsonObject) element).entrySet()) {
				out.name(member.getKey());
				write(member.getValue(), out);
			}
			out.endObject();
		}
	}
}
