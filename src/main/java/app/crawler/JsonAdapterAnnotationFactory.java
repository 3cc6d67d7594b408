package app.crawler;

public final class JsonAdapterAnnotationFactory implements TypeAdapterFactory {
	private final ConstructorConstructor constructorConstructor;

	public JsonAdapterAnnotationFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> targetType) {
		JsonAdapter annotation = targetType.getRawType().getAnnotation(JsonAdapter.class);
		// Returning null tells Gson this factory declines, so the next factory is tried.
		if (annotation == null) {
			return null;
		}
		@SuppressWarnings("unchecked") // Factories are matched on T.
		TypeAdapter<T> typeAdapter = (TypeAdapter<T>) createFromAnnotation(constructorConstructor, gson, targetType,
				annotation);
		return typeAdapter;
	}

	static TypeAdapter<?> createFromAnnotation(ConstructorConstructor constructorConstructor, Gson gson,
			TypeToken<?> fieldType, JsonAdapter annotation) {
		TypeAdapter<?> typeAdapter;
		Class<?> value = annotation.value();
		// The TypeAdapter check runs first. The named class is instantiated through
		// constructorConstructor, so it needs a constructor that this object can use.
		if (TypeAdapter.class.isAssignableFrom(value)) {
			@SuppressWarnings("unchecked")
			Class<TypeAdapter<?>> typeAdapter2 = (Class<TypeAdapter<?>>) value;
			typeAdapter = constructorConstructor.getObjectConstructor(TypeToken.get(typeAdapter2)).construct();
		} else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
			@SuppressWarnings("unchecked")
			Class<TypeAdapterFactory> typeAdapterFactory = (Class<TypeAdapterFactory>) value;
			// The factory receives the field type and may itself return null.
			typeAdapter = constructorConstructor.getObjectConstructor(TypeToken.get(typeAdapterFactory)).construct()
					.create(gson, fieldType);
		} else {
			// Any other annotation value fails when the adapter is requested, not when the class
			// loads.
			throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
		}
		return typeAdapter;
	}

}
