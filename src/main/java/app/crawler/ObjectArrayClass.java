/*
 * Describes an array-of-objects type in a ClassPool by deriving everything from its name and from
 * java.lang.Object. The component type comes from dropping the trailing brackets. The superclass,
 * fields and methods all come from java.lang.Object looked up in the same pool. The interfaces
 * mirror those of Object[] in the running JVM. If Object cannot be resolved, the field and method
 * listings fall back to the base class versions.
 */
package app.crawler;

import java.lang.reflect.Modifier;

final class ObjectArrayClass extends ClassInfo2 {
    protected ClassPool pool;

    ObjectArrayClass(String name, ClassPool cp) {
        super(name);
        pool = cp;
    }

    @Override
    public ClassPool getClassPool() {
        return pool;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    private ClassInfo2[] interfaces = null;

    @Override
    public int getModifiers() {
        // An array is reported as final and takes only the access bits of its component type. If
        // the component cannot be resolved, the result is FINAL alone.
        int mod = Modifier.FINAL;
        try {
            mod |= getComponentType().getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE);
        } catch (CrawlException e) {
        }

        return mod;
    }

    @Override
    public ClassInfo2[] getInterfaces() throws CrawlException {
        // Resolved on first use and then cached. Java arrays implement Cloneable and Serializable,
        // so those names are looked up in the pool.
        if (interfaces == null) {
            Class[] intfs = Object[].class.getInterfaces();
            interfaces = new ClassInfo2[intfs.length];
            for (int i = 0; i < intfs.length; i++) {
                interfaces[i] = pool.get(intfs[i].getName());
            }
        }

        return interfaces;
    }

    @Override
    public boolean isAssignableFrom(ClassInfo2 clazz) throws CrawlException {
        // Beyond the base check, the result is true when clazz is java.lang.Object, when any array
        // interface accepts clazz, or when clazz is an array whose component type this array's
        // component accepts. For X[] against Y[], the answer is X.isAssignableFrom(Y).
        if (super.isAssignableFrom(clazz)) {
            return true;
        }

        String cname = clazz.getName();
        if (cname.equals("java.lang.Object")) {
            return true;
        }

        ClassInfo2[] intfs = getInterfaces();
        for (int i = 0; i < intfs.length; i++) {
            if (intfs[i].isAssignableFrom(clazz)) {
                return true;
            }
        }

        return clazz.isArray() && getComponentType().isAssignableFrom(clazz.getComponentType());
    }

    @Override
    public ClassInfo2 getComponentType() throws CrawlException {
        String name = getName();
        // Array names end in "[]", so dropping two characters yields the component type, e.g.
        // "java.lang.String[]" gives "java.lang.String".
        return pool.get(name.substring(0, name.length() - 2));
    }

    @Override
    public ClassInfo2 getSuperclass() throws CrawlException {
        // Every array described here reports java.lang.Object as its superclass.
        return getJavaLangObject();
    }

    @Override
    public ClassInfo2 getJavaLangObject() throws CrawlException {
        return pool.get("java.lang.Object");
    }

    @Override
    public MemberNode[] getDeclaredFields() {
        try {
            return getJavaLangObject().getDeclaredFields();
        } catch (CrawlException e) {
            return super.getDeclaredFields();
        }
    }

    @Override
    public MemberNode getDeclaredMethod(String name, String desc) throws CrawlException {
        return getJavaLangObject().getDeclaredMethod(name, desc);
    }

    @Override
    public ClassMethod[] getDeclaredMethods() {
        try {
            return getJavaLangObject().getDeclaredMethods();
        } catch (CrawlException e) {
            return super.getDeclaredMethods();
        }
    }
}
