package app.crawler;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveWrappers {

	private PrimitiveWrappers() {}

	/**
	 * Both maps are filled only in the static block and are unmodifiable afterwards, so lookups
	 * need no locking.
	 */
	private static final Map<Class<?>, Class<?>> primitiveToWrapper;

	private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

	static {
		// Nine pairs stay under the resize threshold of 12 (16 × 0.75), so these maps never
		// rehash.
		Map<Class<?>, Class<?>> primToWrap = new HashMap<>( 16 );
		Map<Class<?>, Class<?>> wrapToPrim = new HashMap<>( 16 );

		putPair( primToWrap, wrapToPrim, boolean.class, Boolean.class );
		putPair( primToWrap, wrapToPrim, byte.class,    Byte.class );
		putPair( primToWrap, wrapToPrim, char.class,    Character.class );
		putPair( primToWrap, wrapToPrim, double.class,  Double.class );
		putPair( primToWrap, wrapToPrim, float.class,   Float.class );
		putPair( primToWrap, wrapToPrim, int.class,     Integer.class );
		putPair( primToWrap, wrapToPrim, long.class,    Long.class );
		putPair( primToWrap, wrapToPrim, short.class,   Short.class );
		// void and Void are included, so wrap(void.class) returns Void.class.
		putPair( primToWrap, wrapToPrim, void.class,    Void.class );

		primitiveToWrapper = Collections.unmodifiableMap(primToWrap);
		wrapperToPrimitive = Collections.unmodifiableMap(wrapToPrim);
	}

	/**
	 * Writes the pair in both directions so the two maps always stay exact inverses.
	 */
	private static void putPair(Map<Class<?>, Class<?>> forward, Map<Class<?>, Class<?>> backward, Class<?> key, Class<?> value) {
		forward.put(key, value);
		backward.put(value, key);
	}

	/**
	 * Check if the given type is a primitive type (such as {@code int} or {@code double}).
	 *
	 * @param type the type to be checked
	 * @return {@code true} if the given type is a primitive type
	 */
	public static boolean isPrimitiveType( final Type type ) {
		// A null type gives false here instead of an exception, unlike the other methods in this
		// class.
		return primitiveToWrapper.containsKey( type );
	}

	/**
	 * Check if the given type is a wrapper type.
	 *
	 * @param type the type to be checked
	 * @return {@code true} if the given type is a wrapper type
	 */
	public static boolean isWrapperType( final Type type ) {
		return wrapperToPrimitive.containsKey( Preconditions.requireNonNull( type ) );
	}


	/**
	 * Wrap the given type.
	 *
	 * If the given type is a primitive type (such as {@code int} or {@code double}) it
	 * is converted to its wrapped type (such as {@code Integer} or {@code Double}).
	 * Any other type is returned unchanged.
	 *
	 * @param type the type to be converted
	 * @return if the given type is a primitive type, the converted wrapper type otherwise the given type as-is
	 */
	@SuppressWarnings( "unchecked" )
	public static <T>
	Class<T> wrap( final Class<T> type ) {
		// The cast is sound because int.class is already typed Class<Integer>. For example,
		// wrap(int.class) returns Integer.class with the same T.
		final Class<T> wrapped = (Class<T>)primitiveToWrapper.get( Preconditions.requireNonNull( type ) );

		return wrapped == null ? type : wrapped;
	}

	/**
	 * Unwrap the given type.
	 *
	 * If the given type is a wrapper type (such as {@code Integer} or {@code Double}) it
	 * is converted to its corresponding primitive type (such as {@code int} or {@code double}).
	 * Any other type is returned unchanged.
	 *
	 * @param type the type to be converted
	 * @return if the given type is a wrapper type, the converted primitive type otherwise the given type as-is
	 */
	@SuppressWarnings( "unchecked" )
	public static <T>
	Class<T> unwrap( final Class<T> type ) {
		// Non-wrapper classes such as String come back unchanged. A null type fails before the
		// lookup.
		final Class<T> unwrapped = (Class<T>)wrapperToPrimitive.get( Preconditions.requireNonNull( type ) );

		return unwrapped == null ? type : unwrapped;
	}

}
