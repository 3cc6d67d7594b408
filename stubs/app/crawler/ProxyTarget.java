/** Stand-in for the metalevel interface of reflective objects in the outside bytecode library the fragment copies. */
package app.crawler;

public interface ProxyTarget {
    ClassInfo getClassInfo();
    ReflectiveProxy getHandler();
    void register(ReflectiveProxy handler);
}
