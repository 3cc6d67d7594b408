/**
 * Stand-in for the missing converter of the Gson-shaped JSON engine (Gson's Gson class; callers also call it
 * JsonConverter and JsonCodec): the factory chain with an adapter cache, toJson and fromJson.
 */
package app.crawler;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Gson {
	final SerializationContext serializationContext = new SerializationContext() {
	};
	final Deserializer deserializationContext = new Deserializer() {
		public <T> T deserialize(JsonElement json, Type type) {
			StringWriter text = new StringWriter();
			try {
				JsonIo.write(json, new JsonStreamWriter(text));
			} catch (IOException e) {
				throw new InvalidJsonException(e);
			}
			return fromJson(text.toString(), type);
		}
	};

	private final Map<Type, JsonAdapter<?>> typeAdapters;
	private final List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
	private final Map<TypeToken<?>, JsonAdapter<?>> cache = new ConcurrentHashMap<TypeToken<?>, JsonAdapter<?>>();
	private final boolean serializeNulls;
	private final boolean htmlSafe;
	private final boolean prettyPrinting;
	private final boolean nonExecutable;

	public Gson() {
		this(Excluder.DEFAULT, FieldNamingPolicy.IDENTITY, Collections.<Type, JsonAdapter<?>> emptyMap(), false, false,
				false, true, false, false, LongSerializationPolicy.DEFAULT, Collections.<TypeAdapterFactory> emptyList());
	}

	Gson(Excluder excluder, FieldNamingStrategy fieldNamingStrategy, Map<Type, JsonAdapter<?>> typeAdapters,
			boolean serializeNulls, boolean complexMapKeySerialization, boolean exposeOnly, boolean htmlSafe,
			boolean prettyPrinting, boolean nonExecutable, LongSerializationPolicy longSerializationPolicy,
			List<TypeAdapterFactory> userFactories) {
		ConstructorConstructor constructors = new ConstructorConstructor(
				Collections.<Type, InstanceCreator<?>> emptyMap(), true, Collections.<ReflectionAccessFilter> emptyList());
		this.typeAdapters = typeAdapters;
		this.serializeNulls = serializeNulls;
		this.htmlSafe = htmlSafe;
		this.prettyPrinting = prettyPrinting;
		this.nonExecutable = nonExecutable;
		factories.add(ObjectTypeAdapter.FACTORY);
		factories.addAll(userFactories);
		factories.add(TypeAdapters.scalars(longSerializationPolicy));
		factories.add(DateTypeAdapter.FACTORY);
		factories.add(TypeAdapterFactories.newExactFactory(TypeToken.get(Date.class),
				new DateTypeAdapter2(DateFormat.DEFAULT, DateFormat.DEFAULT)));
		factories.add(TypeAdapters.collections(constructors));
		factories.add(new MapTypeAdapterFactory(constructors, complexMapKeySerialization));
		factories.add(new JsonAdapterAnnotationFactory(constructors));
		factories.add(TypeAdapters.reflective(constructors, fieldNamingStrategy,
				exposeOnly ? excluder.excludeFieldsWithoutExposeAnnotation() : excluder));
	}

	@SuppressWarnings("unchecked")
	public <T> JsonAdapter<T> getAdapter(TypeToken<T> type) {
		JsonAdapter<?> adapter = cache.get(type);
		if (adapter == null)
			adapter = typeAdapters.get(type.getType());
		if (adapter != null)
			return (JsonAdapter<T>) adapter;
		for (TypeAdapterFactory factory : factories) {
			JsonAdapter<T> created = factory.create(this, type);
			if (created != null) {
				cache.put(type, created);
				return created;
			}
		}
		throw new IllegalArgumentException("No JSON adapter for " + type);
	}

	public <T> JsonAdapter<T> getAdapter(Class<T> type) {
		return getAdapter(TypeToken.get(type));
	}

	/** The adapter the factories after skipPast would give, for a factory that hands some work on. */
	public <T> JsonAdapter<T> getDelegateAdapter(TypeAdapterFactory skipPast, TypeToken<T> type) {
		int start = factories.indexOf(skipPast) + 1;
		for (TypeAdapterFactory factory : factories.subList(start, factories.size())) {
			JsonAdapter<T> created = factory.create(this, type);
			if (created != null)
				return created;
		}
		throw new IllegalArgumentException("No JSON adapter for " + type);
	}

	@SuppressWarnings("unchecked")
	public String toJson(Object src) {
		StringWriter text = new StringWriter();
		if (nonExecutable)
			text.write(")]}'\n");
		JsonStreamWriter writer = new JsonStreamWriter(text);
		if (prettyPrinting)
			writer.setIndent("  ");
		writer.setHtmlSafe(htmlSafe);
		writer.setSerializeNulls(serializeNulls);
		try {
			if (src == null)
				writer.nullValue();
			else
				((JsonAdapter<Object>) getAdapter(src.getClass())).write(writer, src);
		} catch (IOException e) {
			throw new InvalidJsonException(e);
		}
		return text.toString();
	}

	/** An empty or null text gives null. */
	@SuppressWarnings("unchecked")
	public <T> T fromJson(String json, Type typeOfT) {
		if (json == null)
			return null;
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		boolean empty = true;
		try {
			reader.peek();
			empty = false;
			return (T) getAdapter(TypeToken.get(typeOfT)).read(reader);
		} catch (EOFException e) {
			if (empty)
				return null;
			throw new InvalidJsonException(e);
		} catch (IOException | IllegalStateException | NumberFormatException e) {
			throw new InvalidJsonException(e);
		}
	}
}
