/**
 * Stand-in for the descriptor helpers of the outside bytecode library the fragment copies. The
 * string forms hand on to javassist's Descriptor; the ones that resolve classes through a pool
 * belong to the engine, which is not rebuilt.
 */
package app.crawler;

import java.util.Map;

import javassist.bytecode.Descriptor;

public class DescriptorUtil {
    /** Returns desc itself when nothing was renamed. */
    public static String renameInDescriptor(String desc, String oldName, String newName) {
        return Descriptor.rename(desc, oldName, newName);
    }

    public static String mapDescriptor(String desc, Map map) {
        return Descriptor.rename(desc, map);
    }

    public static String toClassName(String desc) { return Descriptor.toClassName(desc); }

    public static String classNameToDescriptor(String className) { return Descriptor.of(className); }

    public static String ofParameters(ClassInfo2[] params) { throw new UnsupportedOperationException(); }

    public static ClassInfo2 parseFieldType(String desc, ClassInfo3 cf) throws CrawlException { throw new UnsupportedOperationException(); }

    public static ClassInfo2[] getParameterTypes(String desc, ClassPool pool) throws CrawlException { throw new UnsupportedOperationException(); }

    public static ClassInfo2 parseReturnType(String desc, ClassPool pool) throws CrawlException { throw new UnsupportedOperationException(); }
}
