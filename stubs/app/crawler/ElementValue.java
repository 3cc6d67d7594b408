/**
 * Stand-in for the annotation member value base of the outside bytecode library the fragment
 * copies. Element kinds the fragment lacks are plain stand-ins, so the defaults here are not
 * rebuilt.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

public abstract class ElementValue {
    ConstantPool constPool;
    char tag;

    ElementValue(char tag, ConstantPool cp) {
        this.tag = tag;
        constPool = cp;
    }

    static Class loadClass(ClassLoader cl, String name) throws ClassNotFoundException {
        return Class.forName(name, true, cl);
    }

    Object resolveValue(ClassLoader cl, ClassPool cp, Method m) throws ClassNotFoundException { throw new UnsupportedOperationException(); }

    Class getType(ClassLoader cl) throws ClassNotFoundException { throw new UnsupportedOperationException(); }

    public void write(AnnotationWriter writer) throws IOException { throw new UnsupportedOperationException(); }

    public void accept(ConstantVisitor visitor) { throw new UnsupportedOperationException(); }
}
