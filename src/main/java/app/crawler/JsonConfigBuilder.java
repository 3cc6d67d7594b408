/*
 * Collects Gson settings through chained setters and turns them into a Gson instance in create.
 * Exclusion settings are folded into an Excluder, and each such setter replaces the field with the
 * excluder returned by its with-method; the other settings are plain fields. Adapters registered
 * by type or added as factories share one list, and hierarchy adapters go into a second. create
 * merges both lists with optional date adapters into a fresh list, so the builder can still be
 * changed and reused after create.
 */
package app.crawler;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonConfigBuilder {

	private Excluder excluder = Excluder.DEFAULT;
	private LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
	private FieldNamingStrategy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
	/**
	 * Holds only the JsonAdapter instances registered by type. It is passed to the Gson
	 * constructor alongside the factory list.
	 */
	private final Map<Type, JsonAdapter<?>> typeAdapters = new HashMap<Type, JsonAdapter<?>>();
	/**
	 * Type-based factories in registration order. create reverses them, so the latest registration
	 * ends up first.
	 */
	private final List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
	/**
	 * Kept newest first, because each hierarchy factory is inserted at index 0.
	 */
	private final List<TypeAdapterFactory> hierarchyFactories = new ArrayList<TypeAdapterFactory>();

	private boolean serializeNulls = false;
	private String datePattern;
	private int dateStyle = DateFormat.DEFAULT;
	private int timeStyle = DateFormat.DEFAULT;
	private boolean complexMapKeySerialization = false;
	private boolean nonExecutable = false;
	private boolean htmlSafe = true;
	private boolean prettyPrinting = false;
	/**
	 * Passed to Gson as a flag rather than applied to the excluder.
	 */
	private boolean exposeOnly = false;

	public JsonConfigBuilder setIgnoreVersionsAfter(double ignoreVersionsAfter) {
		excluder = excluder.withVersion(ignoreVersionsAfter);
		return this;
	}

	public JsonConfigBuilder excludeModifiers(int... modifiers) {
		excluder = excluder.withModifiers(modifiers);
		return this;
	}

	public JsonConfigBuilder excludeFieldsWithoutExpose() {
		this.exposeOnly = true;
		return this;
	}

	public JsonConfigBuilder disableInnerClassSerialization() {
		excluder = excluder.disableInnerClassSerialization();
		return this;
	}

	public JsonConfigBuilder serializeNulls() {
		this.serializeNulls = true;
		return this;
	}

	public JsonConfigBuilder enableComplexMapKeySerialization() {
		this.complexMapKeySerialization = true;
		return this;
	}

	public JsonConfigBuilder disableHtmlEscaping2() {
		excluder = excluder.excludeFieldsWithoutExposeAnnotation();
		return this;
	}

	public JsonConfigBuilder setLongSerializationPolicy(LongSerializationPolicy serializationPolicy) {
		this.longSerializationPolicy = serializationPolicy;
		return this;
	}

	public JsonConfigBuilder setFieldNamingPolicy(FieldNamingPolicy namingConvention) {
		this.fieldNamingStrategy = namingConvention;
		return this;
	}

	public JsonConfigBuilder setFieldNamingStrategy(FieldNamingStrategy fieldNamingStrategy) {
		this.fieldNamingStrategy = fieldNamingStrategy;
		return this;
	}

	/**
	 * Applies each of the given exclusion strategies to both serialization and
	 * deserialization.
	 */
	public JsonConfigBuilder addExclusionStrategies(ExclusionStrategy... strategies) {
		for (ExclusionStrategy strategy : strategies) {
			// The two true flags select serialization and deserialization. An empty argument list
			// leaves the excluder unchanged.
			excluder = excluder.withExclusionStrategy(strategy, true, true);
		}
		return this;
	}

	/**
	 * Applies the given exclusion strategy during serialization only.
	 */
	public JsonConfigBuilder addSerializationExclusionStrategy(ExclusionStrategy strategy) {
		excluder = excluder.withExclusionStrategy(strategy, true, false);
		return this;
	}

	/**
	 * Applies the given exclusion strategy during deserialization only.
	 */
	public JsonConfigBuilder addDeserializationExclusionStrategy(ExclusionStrategy strategy) {
		excluder = excluder.withExclusionStrategy(strategy, false, true);
		return this;
	}

	public JsonConfigBuilder prettyPrinting() {
		this.prettyPrinting = true;
		return this;
	}

	public JsonConfigBuilder disableHtmlEscaping() {
		this.htmlSafe = false;
		return this;
	}

	/**
	 * Sets the date pattern. Of this method, {@link #setDateStyle(int)} and
	 * {@link #setDateAndTimeStyle(int, int)}, the last invocation decides the
	 * date format.
	 */
	public JsonConfigBuilder setDateFormat(String pattern) {
		// The pattern is not checked here. A blank pattern is ignored at create time, and the
		// styles are used instead.
		this.datePattern = pattern;
		return this;
	}

	/**
	 * Sets the date style and clears any date pattern.
	 */
	public JsonConfigBuilder setDateStyle(int style) {
		this.dateStyle = style;
		this.datePattern = null;
		return this;
	}

	/**
	 * Sets the date and time styles and clears any date pattern.
	 */
	public JsonConfigBuilder setDateAndTimeStyle(int dateStyle, int timeStyle) {
		this.dateStyle = dateStyle;
		this.timeStyle = timeStyle;
		this.datePattern = null;
		return this;
	}

	/**
	 * Registers an adapter for the given type. The {@code typeAdapter} must be a
	 * {@link JsonSerializer}, {@link JsonDeserializer} or
	 * {@link JsonAdapter}.
	 */
	public JsonConfigBuilder registerTypeAdapter(Type type, Object typeAdapter) {
		// Any other adapter type fails this check before anything is registered.
		Preconditions.checkArgument(typeAdapter instanceof JsonSerializer || typeAdapter instanceof JsonDeserializer
				|| typeAdapter instanceof JsonAdapter);
		// A JsonAdapter is both put into the type map and, further down, wrapped as a type
		// factory.
		if (typeAdapter instanceof JsonAdapter) {
			typeAdapters.put(type, (JsonAdapter<?>) typeAdapter);
		}
		// An object implementing both JsonSerializer and JsonDeserializer yields only one factory,
		// because the two checks share one condition.
		if (typeAdapter instanceof JsonSerializer || typeAdapter instanceof JsonDeserializer) {
			TypeToken<?> typeToken = TypeToken.get(type);
			factories.add(TypeAdapterFactories.newTypeMatchFactory(typeToken, typeAdapter));
		}
		if (typeAdapter instanceof JsonAdapter) {
			factories.add(TypeAdapters.newTypeFactory(TypeToken.get(type), (JsonAdapter) typeAdapter));
		}
		return this;
	}

	public JsonConfigBuilder addFactory(TypeAdapterFactory factory) {
		factories.add(factory);
		return this;
	}

	/**
	 * Registers an adapter for the given class hierarchy. The {@code typeAdapter}
	 * must be a {@link JsonSerializer}, {@link JsonDeserializer} or
	 * {@link JsonAdapter}.
	 */
	public JsonConfigBuilder registerTypeHierarchyAdapter(Class<?> baseType, Object typeAdapter) {
		Preconditions.checkArgument(
				typeAdapter instanceof JsonSerializer || typeAdapter instanceof JsonDeserializer || typeAdapter instanceof JsonAdapter);
		// Serializer or deserializer hierarchy factories go to the front of hierarchyFactories. A
		// JsonAdapter instead joins the ordinary factory list, so it is ordered among the
		// type-based factories by registration.
		if (typeAdapter instanceof JsonDeserializer || typeAdapter instanceof JsonSerializer) {
			hierarchyFactories.add(0, TypeAdapterFactories.newHierarchyFactory(baseType, typeAdapter));
		}
		if (typeAdapter instanceof JsonAdapter) {
			factories.add(TypeAdapters.newTypeHierarchyFactory(baseType, (JsonAdapter) typeAdapter));
		}
		return this;
	}

	public JsonConfigBuilder generateNonExecutableJson() {
		this.nonExecutable = true;
		return this;
	}

	/**
	 * Builds a {@link Gson} instance from the current configuration.
	 */
	public Gson create() {
		// Works on a copy, so the builder's own lists stay untouched. For example, registrations A
		// then B give B, A, then the hierarchy factories newest first, then any date adapters.
		List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
		factories.addAll(this.factories);
		Collections.reverse(factories);
		factories.addAll(hierarchyFactories);
		addDateTypeAdapters(datePattern, dateStyle, timeStyle, factories);
		return new Gson(excluder, fieldNamingStrategy, typeAdapters, serializeNulls, complexMapKeySerialization,
				this.exposeOnly, htmlSafe, prettyPrinting, nonExecutable, longSerializationPolicy, factories);
	}

	/**
	 * Adds date adapters only when a pattern is set or neither style is
	 * {@link DateFormat#DEFAULT}.
	 */
	private void addDateTypeAdapters(String datePattern, int dateStyle, int timeStyle, List<TypeAdapterFactory> factories) {
		DateTypeAdapter2 dateTypeAdapter;
		// A pattern that is null or only whitespace falls through to the style check. For example,
		// setDateFormat(" ") with default styles installs no date adapter.
		if (datePattern != null && !"".equals(datePattern.trim())) {
			dateTypeAdapter = new DateTypeAdapter2(datePattern);
		} else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
			dateTypeAdapter = new DateTypeAdapter2(dateStyle, timeStyle);
		} else {
			return;
		}

		// The same adapter instance serves all three date classes, each registered under its own
		// TypeToken.
		factories.add(TypeAdapterFactories.newExactFactory(TypeToken.get(Date.class), dateTypeAdapter));
		factories.add(TypeAdapterFactories.newExactFactory(TypeToken.get(Timestamp.class), dateTypeAdapter));
		factories.add(TypeAdapterFactories.newExactFactory(TypeToken.get(java.sql.Date.class), dateTypeAdapter));
	}
}
