/** Stand-in for the scoped class-pool factory interface of the outside bytecode library the fragment copies. */
package app.crawler;

public interface PoolFactory {
    WeakClassPool createLoaded(ClassLoader cl, ClassPool src, ClassRepository repository);
    WeakClassPool createDetached(ClassPool src, ClassRepository repository);
}
