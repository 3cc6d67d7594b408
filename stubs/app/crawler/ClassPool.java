/**
 * Stand-in for the class pool of the outside bytecode library the fragment copies: a cache of
 * class models and a list of class paths. Reading classes from the paths and turning them into
 * java.lang.Class objects is not rebuilt.
 */
package app.crawler;

import java.security.ProtectionDomain;
import java.util.Hashtable;

import javassist.CannotCompileException;

public class ClassPool {
    public static boolean pruningEnabled = false;
    public static boolean parentFirst = true;
    private static ClassPool defaultPool;

    protected ClassPool parent;
    protected Hashtable cachedClasses = new Hashtable();
    protected boolean initialized;
    private ListNode pathList;

    public ClassPool(ClassPool parent) { this.parent = parent; }

    /**
     * Unlike javassist's getDefault, this one adds no system class path to the new pool.
     */
    public static synchronized ClassPool getDefault() {
        if (defaultPool == null)
            defaultPool = new ClassPool(null);
        return defaultPool;
    }

    public ClassInfo2 get(String classname) throws CrawlException {
        ClassInfo2 clazz = findClass(classname);
        if (clazz == null)
            throw new CrawlException(classname);
        return clazz;
    }

    /**
     * Only the cache is searched here, not the parent pool or the class paths as javassist does,
     * so get throws for any class that was not first stored with storeClass.
     */
    protected ClassInfo2 findClass(String classname) throws CrawlException {
        return (ClassInfo2) cachedClasses.get(classname);
    }

    protected ClassInfo2 createClass(String classname, boolean useCache) throws CrawlException { throw new UnsupportedOperationException(); }

    protected void storeClass(String classname, ClassInfo2 c, boolean dynamic) { cachedClasses.put(classname, c); }

    public ClassLoader getClassLoader() { return Thread.currentThread().getContextClassLoader(); }

    public Class toClass(ClassInfo2 ct, ClassLoader loader, ProtectionDomain domain) throws CannotCompileException { throw new UnsupportedOperationException(); }

    public synchronized void insertClassPath(ResourceLoader cp) { pathList = new ListNode(cp, pathList); }

    public synchronized void appendLocator(ResourceLoader cp) {
        ListNode node = new ListNode(cp, null);
        if (pathList == null) {
            pathList = node;
            return;
        }
        ListNode list = pathList;
        while (list.next != null)
            list = list.next;
        list.next = node;
    }

    public synchronized void removeClassPath(ResourceLoader cp) {
        ListNode prev = null;
        for (ListNode list = pathList; list != null; prev = list, list = list.next)
            if (list.item == cp) {
                if (prev == null)
                    pathList = list.next;
                else
                    prev.next = list.next;
                return;
            }
    }
}
