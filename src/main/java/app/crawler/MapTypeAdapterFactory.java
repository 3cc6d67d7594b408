/*
 * Builds Gson adapters for any Map type. Maps are read from either a JSON object or an array of
 * [key, value] pairs, and written in one of these two shapes. create resolves the map's key and
 * value types, picks an adapter for each, and passes them, with a constructor for the concrete
 * map, to the inner MapTypeAdapter, which does the streaming work. The complexMapKeySerialization
 * flag is shared by every adapter this factory creates. At write time it decides whether keys are
 * first turned into JSON trees, so that structured keys can be written as arrays.
 */
package app.crawler;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    /**
     * When false, every key is written as String.valueOf(key), so a key object becomes its
     * toString text. When true, writeMap converts keys to JSON trees and may switch to
     * array-of-pairs output.
     */
    private final boolean complexMapKeySerialization;

    public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
        this.constructorConstructor = constructorConstructor;
        this.complexMapKeySerialization = complexMapKeySerialization;
    }

    public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null for non-map types lets Gson go on to other factories for this type.
        if (!Map.class.isAssignableFrom(rawType)) {
            return null;
        }

        Class<?> rawTypeOfSrc = $Gson$Types.getRawType(type);
        // Index 0 holds the resolved key type and index 1 the value type, both taken from the
        // map's generic parameters.
        Type[] keyAndValueTypes = $Gson$Types.getMapKeyAndValueTypes(type, rawTypeOfSrc);
        JsonAdapter<?> keyAdapter = getKeyAdapter(gson, keyAndValueTypes[0]);
        JsonAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(keyAndValueTypes[1]));
        // The constructor creates the empty map of the requested type that each read fills.
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"})
        JsonAdapter<T> result = new MapTypeAdapter(gson, keyAndValueTypes[0], keyAdapter, keyAndValueTypes[1], valueAdapter,
                constructor);
        return result;
    }

    /**
     * Boolean and boolean keys get TypeAdapters.BOOLEAN_AS_STRING instead of the context's own
     * adapter, since object names reach the key adapter as strings. Every other key type uses
     * whatever the context returns for it.
     */
    private JsonAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        return (keyType == boolean.class || keyType == Boolean.class)
                ? TypeAdapters.BOOLEAN_AS_STRING : context.getAdapter(TypeToken.get(keyType));
    }

    private final class MapTypeAdapter<K, V> extends JsonAdapter<Map<K, V>> {
        private final JsonAdapter<K> keyTypeAdapter;
        private final JsonAdapter<V> valueTypeAdapter;
        private final ObjectConstructor<? extends Map<K, V>> objectConstructor;

        public MapTypeAdapter(Gson context, Type keyType, JsonAdapter<K> keyTypeAdapter, Type valueType,
                              JsonAdapter<V> valueTypeAdapter, ObjectConstructor<? extends Map<K, V>> constructor) {
            // Both adapters are wrapped in RuntimeTypeAdapter together with their declared types,
            // and readMap and writeMap only ever use these wrapped adapters.
            this.keyTypeAdapter =
                    new RuntimeTypeAdapter<K>(context, keyTypeAdapter, keyType);
            this.valueTypeAdapter =
                    new RuntimeTypeAdapter<V>(context, valueTypeAdapter, valueType);
            this.objectConstructor = constructor;
        }

        /**
         * Accepts either shape that writeMap can produce, builds the map through
         * objectConstructor, and fails on a key that repeats with a non-null earlier value.
         */
        public Map<K, V> readMap(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            // A JSON null yields a null map rather than an empty one, and the null token is
            // consumed so the reader stays in step.
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            Map<K, V> map = objectConstructor.construct();

            // Array form: each element is itself a two-element array [key, value], so
            // [[1,"a"],[2,"b"]] gives {1=a, 2=b}. This is the shape writeMap emits when some key
            // is structured.
            if (peek == JsonToken.BEGIN_ARRAY) {
                in.beginArray();
                while (in.hasNext()) {
                    in.beginArray();
                    K key = keyTypeAdapter.read(in);
                    V value = valueTypeAdapter.read(in);
                    // put returns the previous value, so a non-null result means the key was
                    // already seen and the input is rejected.
                    V replaced = map.put(key, value);
                    if (replaced != null) {
                        throw new InvalidJsonException("duplicate key: " + key);
                    }
                    in.endArray();
                }
                in.endArray();
            } else {
                in.beginObject();
                while (in.hasNext()) {
                    // promoteNameToValue makes the next property name readable as an ordinary
                    // value, so keyTypeAdapter can parse, for example, the name "7" into the
                    // Integer key 7.
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
                    K key = keyTypeAdapter.read(in);
                    V value = valueTypeAdapter.read(in);
                    V replaced = map.put(key, value);
                    if (replaced != null) {
                        throw new InvalidJsonException("duplicate key: " + key);
                    }
                }
                in.endObject();
            }
            return map;
        }

        /**
         * A null map is written as JSON null. Otherwise the flag and the converted keys decide
         * between the object form and the array-of-pairs form.
         */
        public void writeMap(JsonStreamWriter out, Map<K, V> map) throws IOException {
            if (map == null) {
                out.nullValue();
                return;
            }

            if (!complexMapKeySerialization) {
                out.beginObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    out.name(String.valueOf(entry.getKey()));
                    valueTypeAdapter.write(out, entry.getValue());
                }
                out.endObject();
                return;
            }

            boolean hasComplexKeys = false;
            // Keys and values fill two parallel lists, so index i of each list belongs to the same
            // entry. The whole map is converted before anything is written, because the output
            // shape depends on every key.
            List<JsonElement> keys = new ArrayList<JsonElement>(map.size());

            List<V> values = new ArrayList<V>(map.size());
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement keyElement = keyTypeAdapter.toJsonTree(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                // One structured key is enough to switch the shape. A key that serializes to
                // {"x":1} makes the entire map come out as [[{"x":1},value],...].
                hasComplexKeys |= keyElement.isJsonArray() || keyElement.isJsonObject();
            }

            if (hasComplexKeys) {
                out.beginArray();
                for (int i = 0; i < keys.size(); i++) {
                    out.beginArray();
                    JsonIo.write(keys.get(i), out);
                    valueTypeAdapter.write(out, values.get(i));
                    out.endArray();
                }
                out.endArray();
            } else {
                out.beginObject();
                for (int i = 0; i < keys.size(); i++) {
                    JsonElement keyElement = keys.get(i);
                    out.name(getKeyString(keyElement));
                    valueTypeAdapter.write(out, values.get(i));
                }
                out.endObject();
            }
        }

        /**
         * Turns a primitive or null key tree into an object name: the number 7 gives "7", true
         * gives "true", a string is used as is, and JSON null gives "null". The AssertionError
         * branches cover arrays and objects, which writeMap sends to the array form before this is
         * ever called.
         */
        private String getKeyString(JsonElement keyElement) {
            if (keyElement.isJsonPrimitive()) {
                ValuePrimitive primitive = keyElement.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    return String.valueOf(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    return Boolean.toString(primitive.getAsBoolean());
                } else if (primitive.isString()) {
                    return primitive.getAsString();
                } else {
                    throw new AssertionError();
                }
            } else if (keyElement.isJsonNull()) {
                return "null";
            } else {
                throw new AssertionError();
            }
        }

        @Override
        public Map<K, V> read(JsonReader in) throws IOException {
            return readMap(in);
        }

        @Override
        public void write(JsonStreamWriter out, Map<K, V> map) throws IOException {
            writeMap(out, map);
        }
    }
}
