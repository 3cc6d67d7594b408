/** Stand-in for the scoped class-pool repository interface of the outside bytecode library the fragment copies. */
package app.crawler;

import java.util.Map;

public interface ClassRepository {
    boolean isPrune();
    void setPrune(boolean prune);
    WeakClassPool createPool(ClassLoader cl, ClassPool src);
    ClassPool getPool(ClassLoader cl);
    ClassPool getOrCreatePool(ClassLoader cl);
    Map getPools();
    void removeEmptyPools();
    void removePool(ClassLoader cl);
    void setFactory(PoolFactory factory);
    PoolFactory getFactory();
}
