/** Stand-in for the annotation proxy factory of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class AnnotationProxyFactory {
    public static Object createProxy(ClassLoader cl, Class type, ClassPool cp, AnnotationInfo anno) {
        throw new UnsupportedOperationException();
    }
}
