/*
 * Class pool bound to one class loader that is held only weakly, so the pool does not keep the
 * loader alive. Classes live in two maps: cachedClasses from the parent ClassPool and
 * registeredClasses here. Non-dynamic stores through storeClass go to registeredClasses, while
 * registerClass and resolveClass use the parent's storeClass. Lookups check this pool first and,
 * when the class file is not a resource of its own loader, search the other pools in the shared
 * repository. The static block sets ClassPool's pruningEnabled and parentFirst flags to false for
 * all pools.
 */
package app.crawler;

import javassist.CannotCompileException;
import java.lang.ref.WeakReference;
import java.security.ProtectionDomain;
import java.util.Iterator;
import java.util.Map;

/*
 * 弱引用ClassPool
 */
public class WeakClassPool extends ClassPool {

    static {
        ClassPool.pruningEnabled = false;
        ClassPool.parentFirst = false;
    }

    protected ClassRepository repository;
    protected WeakReference loaderRef;
    protected WeakClassLoaderLocator loaderHolder;
    protected ClassMap registeredClasses = new ClassMap();
    /**
     * Starts true and is only ever set true, so getClassLoader returns null rather than throwing
     * once the loader is collected.
     */
    boolean allowNullLoader = true;

    protected WeakClassPool(ClassLoader cl, ClassPool src, ClassRepository repository) {
        this(cl, src, repository, false);
    }

    protected WeakClassPool(ClassLoader cl, ClassPool src, ClassRepository repository, boolean isTemp) {
        super(src);
        this.repository = repository;
        this.loaderRef = new WeakReference(cl);

        // With a null loader no class path is inserted and loaderHolder stays null.
        if (cl != null) {
            loaderHolder = new WeakClassLoaderLocator(cl);
            insertClassPath(loaderHolder);
        }

        initialized = true;

        if (!isTemp) {
            if (cl == null) {
                allowNullLoader = true;
            }
        }
    }


    @Override
    public ClassLoader getClassLoader() {
        ClassLoader cl = currentLoader();
        if (cl == null && !allowNullLoader) {
            throw new IllegalStateException("ClassLoader has been garbage collected");
        }
        return cl;
    }

    protected ClassLoader currentLoader() {
        return (ClassLoader)loaderRef.get();
    }

    public void clearCache() {

        // Takes out the loader's class path entry and reloads the locator, then drops every cached
        // and registered class.
        removeClassPath(loaderHolder);

        loaderHolder.reload();

        cachedClasses.clear();
        registeredClasses.clear();
    }

    public synchronized void removeCachedClass(String classname){
        cachedClasses.remove(classname);
        registeredClasses.remove(classname);
    }

    /**
     * Moves a class out of cachedClasses into registeredClasses, pruning it first when the
     * repository asks for pruning.
     */
    public synchronized void cacheClass(ClassInfo2 clazz) {
        if (repository.isPrune()) {
            clazz.prune();
        }

        cachedClasses.remove(clazz.getName());
        registeredClasses.put(clazz.getName(), clazz);
    }

    public boolean isDetached() {
        return false;
    }

    @Override
    protected ClassInfo2 findClass(String classname) {
        ClassInfo2 clazz = getCachedClass(classname);

        if (clazz == null) {
            boolean isLocal = false;

            ClassLoader dcl = currentLoader();
            if (dcl != null) {
                // check if the class is not inner
                int lastIndex = classname.lastIndexOf('$');
                String classResourceName = null;

                // For a nested name such as a.b.Outer$Inner, only the part before the last $ has
                // dots turned into slashes, giving a/b/Outer$Inner.class; a.b.C gives a/b/C.class.
                if (lastIndex < 0) {
                    classResourceName = classname.replaceAll("[\\.]", "/") + ".class";
                } else {
                    classResourceName = classname.substring(0, lastIndex).replaceAll("[\\.]", "/") + classname.substring(lastIndex) + ".class";
                }

                isLocal = dcl.getResource(classResourceName) != null;
            }

            // Only classes whose file the own loader cannot see are sought in other pools, so a
            // local class is never taken from a sibling pool's cache.
            if (!isLocal) {
                Map registeredCLs = repository.getPools();

                // The repository map stays locked during the walk. isDetached returns false in
                // this class, so the removal branch only runs for pools that override it.
                synchronized (registeredCLs) {
                    Iterator it = registeredCLs.values().iterator();
                    while (it.hasNext()) {
                        WeakClassPool pool = (WeakClassPool)it.next();
                        if (pool.isDetached()) {
                            repository.removePool(pool.getClassLoader());
                        } else {
                            clazz = pool.getCachedClass(classname);
                            if (clazz != null)
                                return clazz;
                        }
                    }
                }
            }
        }

        return clazz;
    }

    @Override
    protected void storeClass(String classname, ClassInfo2 c, boolean dynamic) {
        // Dynamic classes go to the parent's store; others are pruned when required and kept in
        // registeredClasses.
        if (dynamic) {
            super.storeClass(classname, c, dynamic);
        } else {
            if (repository.isPrune()) {
                c.prune();
            }

            registeredClasses.put(classname, c);
        }
    }

    public void registerClass(ClassInfo2 c) {
        super.storeClass(c.getName(), c, false);
    }

    /**
     * The parent cache is checked before registeredClasses, which is read under its own lock.
     */
    protected ClassInfo2 getCachedClass(String classname) {
        ClassInfo2 cached = (ClassInfo2)cachedClasses.get(classname);

        if (cached != null) {
            return cached;
        } else {
            synchronized (registeredClasses) {
                return (ClassInfo2)registeredClasses.get(classname);
            }
        }
    }

    /**
     * Drops any registered copy, then returns the cached class or builds one with createClass and
     * stores it through the parent. A null from createClass raises CrawlException carrying the
     * class name.
     */
    public synchronized ClassInfo2 resolveClass(String classname) throws CrawlException {

        registeredClasses.remove(classname);

        ClassInfo2 clazz = (ClassInfo2)cachedClasses.get(classname);
        if (clazz == null) {
            clazz = createClass(classname, true);
            if (clazz == null) {
                throw new CrawlException(classname);
            } else {
                super.storeClass(classname, clazz, false);
            }
        }
        return clazz;
    }


    @Override
    public Class toClass(ClassInfo2 ct, ClassLoader loader, ProtectionDomain domain) throws CannotCompileException {
        // The class is registered before it is defined, and it is defined with this pool's own
        // loader, not the loader argument.
        registerClass(ct);
        return super.toClass(ct, currentLoader(), domain);
    }

}
