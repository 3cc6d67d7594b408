package app.crawler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ClassLoaderPoolRegistry implements ClassRepository {
	
	private static final ClassLoaderPoolRegistry INSTANCE = new ClassLoaderPoolRegistry();

	private boolean prune = true;

	boolean pruneRunning;

	protected Map poolCache = Collections.synchronizedMap(new WeakHashMap());

	protected ClassPool poolFactory;

	protected PoolFactory factory = new ClassPoolFactory();

	public static ClassRepository getInstance() {
		return INSTANCE;
	}

	private ClassLoaderPoolRegistry() {
		ClassPool factory = ClassPool.getDefault();
		this.poolFactory = factory;
		
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		WeakClassLoaderLocator cl1 = new WeakClassLoaderLocator(cl);
		factory.appendLocator(cl1);
	}

	@Override
	public boolean isPrune() {
		return prune;
	}


	/**
	 * Specifies whether weak ClassPools removed from this registry are automatically pruned.
	 * 
	 * @param prune
	 *            flag indicating whether weak pools need pruning or not
	 * 
	 */
	@Override
	public void setPrune(boolean prune) {
		this.prune = prune;
	}

	/**
	 * Creates a weak ClassPool. Uses the {@link #factory} to create the pool.
	 * 
	 * @param cl
	 *            classloader which is used to create the pool
	 * @return weak ClassPool
	 */
	@Override
	public WeakClassPool createPool(ClassLoader cl,ClassPool src) {
		return factory.createLoaded(cl,src,this);
	}



	/**
	 * Returns the weak ClassPool for the given classloader. When the cache does not contain one, it is created.
	 * 
	 * @param cl
	 *            system classloader is used when argument is <code>null</code>
	 * @return weak ClassPool
	 */
	@Override
	public ClassPool getPool(ClassLoader cl) {
		if (cl == null)
			return getOrCreatePool(ClassLoader.getSystemClassLoader());
		else
			return getOrCreatePool(cl);
	}

	/**
	 * Carries out the get-operation for the {@link WeakClassPool}s from the cache ({@link #poolCache}), synchronized
	 * on the cache.
	 * 
	 * @param ucl
	 *            classloader for which the pool is created.
	 * @return WeakClassPool associated with the classloader.
	 */
	@Override
	public ClassPool getOrCreatePool(ClassLoader ucl) {
		synchronized (poolCache) {
			if (poolCache.containsKey(ucl)) {
				// found - return that
				return (ClassPool) poolCache.get(ucl);
			} else {
				// not found - create
				WeakClassPool pool = createPool(ucl,poolFactory);
				poolCache.put(ucl, pool);
				return pool;
			}
		}
	}

	/**
	 * Returns the collection of pools currently in use.
	 * 
	 * @return Map of pools in the registry
	 */
	@Override
	public Map getPools() {
		removeEmptyPools();
		return poolCache;
	}

	@Override
	public void removeEmptyPools() {
		ArrayList toUnregister = null;

		synchronized (poolCache) {
			for (Iterator it = poolCache.values().iterator(); it.hasNext();) {
				WeakClassPool pool = (WeakClassPool) it.next();

				if (pool.isDetached()) {
					// if the pool is detached - delist it from the cache
					it.remove();
					ClassLoader cl = pool.getClassLoader();

					if (cl != null) {
						if (toUnregister == null)
							toUnregister = new ArrayList();
						toUnregister.add(cl);
					}
				}
			}

			// use the toUnregister list
			if (toUnregister != null)
				for (int i = 0; i < toUnregister.size(); i++) {
					removePool((ClassLoader) toUnregister.get(i));
				}
		}
	}

	/**
	 * Removes the pool of the given classloader and clears its cache.
	 */
	@Override
	public void removePool(ClassLoader cl) {
		synchronized (poolCache) {
			WeakClassPool pool = (WeakClassPool) poolCache.remove(cl);
			if (pool != null)
				pool.clearCache();
		}
	}

	public void setDelegate(ClassRepository delegate) {

	}

	/**
	 * Assigns a new ClassPool factory to the registry. Normally, just WeakClassPools are returned by the registry, this
	 * method changes the ClassPool implementation which is instantiated for one ClassLoader
	 * 
	 * @param factory
	 *            ClassPool factory for the registry
	 */
	@Override
	public void setFactory(PoolFactory factory) {
		this.factory = factory;
	}

	/**
	 * Returns the ClassPool factory for this registry.
	 */
	@Override
	public PoolFactory getFactory() {
		return factory;
	}
}
