/*
 * Builds a JSON adapter for any type whose class carries Gson's JsonAdapter annotation. The
 * annotation names a class, which the ConstructorConstructor instantiates; it is used directly as
 * an adapter or, if it is a factory, asked for one.
 */
package app.crawler;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterAnnotationFactory implements TypeAdapterFactory {
	private final ConstructorConstructor constructorConstructor;

	public JsonAdapterAnnotationFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> targetType) {
		com.google.gson.annotations.JsonAdapter annotation = targetType.getRawType().getAnnotation(com.google.gson.annotations.JsonAdapter.class);
		// A type without the annotation yields null and no adapter is built.
		if (annotation == null) {
			return null;
		}
		@SuppressWarnings("unchecked") // Factories are matched on T.
		JsonAdapter<T> typeAdapter = (JsonAdapter<T>) createFromAnnotation(constructorConstructor, gson, targetType,
				annotation);
		return typeAdapter;
	}

	static JsonAdapter<?> createFromAnnotation(ConstructorConstructor constructorConstructor, Gson gson,
			TypeToken<?> fieldType, com.google.gson.annotations.JsonAdapter annotation) {
		JsonAdapter<?> typeAdapter;
		Class<?> value = annotation.value();
		// An adapter class is built and returned as is. A factory class is built and then asked
		// through create with the same gson and field type.
		if (JsonAdapter.class.isAssignableFrom(value)) {
			@SuppressWarnings("unchecked")
			Class<JsonAdapter<?>> typeAdapter2 = (Class<JsonAdapter<?>>) value;
			typeAdapter = constructorConstructor.get(TypeToken.get(typeAdapter2)).construct();
		} else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
			@SuppressWarnings("unchecked")
			Class<TypeAdapterFactory> typeAdapterFactory = (Class<TypeAdapterFactory>) value;
			typeAdapter = constructorConstructor.get(TypeToken.get(typeAdapterFactory)).construct()
					.create(gson, fieldType);
		} else {
			// Any other class named in the annotation fails here instead of yielding null.
			throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
		}
		return typeAdapter;
	}

}
