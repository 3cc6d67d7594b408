/** Stand-in for the class metaobject of the reflection tool of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

import java.lang.reflect.Method;

public class ClassInfo {
    public Class getClassType() { throw new UnsupportedOperationException(); }
    public Method[] getMethods() { throw new UnsupportedOperationException(); }
    public Object getStaticField(String name) { throw new UnsupportedOperationException(); }
    public void setStaticField(String name, Object value) { throw new UnsupportedOperationException(); }
    public Object invokeStaticMethod(int identifier, Object[] args) throws Throwable { throw new UnsupportedOperationException(); }
    public static Object invokeInstance(Object target, int identifier, Object[] args) throws Throwable { throw new UnsupportedOperationException(); }
}
