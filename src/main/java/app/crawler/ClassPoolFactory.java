/*
 * Builds WeakClassPool objects, either bound to the given class loader with flag false or detached
 * with no loader and flag true.
 */
package app.crawler;

public class ClassPoolFactory implements PoolFactory {
	@Override
	public WeakClassPool createLoaded(ClassLoader cl, ClassPool src, ClassRepository repository) {
		return new WeakClassPool(cl, src, repository, false);
	}

	@Override
	public WeakClassPool createDetached(ClassPool src, ClassRepository repository) {
		return new WeakClassPool(null, src, repository, true);
	}
}
