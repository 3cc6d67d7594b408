package app.crawler;

/**
 * Hands out service instances for one use each; every instance taken with get goes back with
 * release.
 */
public interface ServiceFactory<T> {

	void init();

	T get();

	void release(T service);
}
