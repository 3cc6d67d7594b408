package app.crawler;

import javassist.CannotCompileException;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class file of a generated proxy, which gets inherited constructors when none were added
 * explicitly.
 */
class ProxySubclassFile extends ClassFileBase {
    /**
     * Whether constructors have already been added.
     */
    protected boolean constructorAdded;
    
    /**
     * Creates the class file of a proxy class.
     * 
     * @param clazzname         the class name describing this class
     * @param cp                the class pool
     * @param isProxyInterface  whether the superclass info is an interface
     * @param superclassInfo    the superclass, or the interface to implement
     */
    ProxySubclassFile(String clazzname,
            ClassPool cp,
            boolean isProxyInterface,
            ClassInfo2 superclassInfo) {
        super(clazzname, cp);
        initialized = true;
        String superclassName = null;
        if (!isProxyInterface && superclassInfo != null)
            superclassName = superclassInfo.getName();
        
        classInfo = new ClassInfo3(isProxyInterface,
                                       clazzname, superclassName);
        if (isProxyInterface && superclassInfo != null)
            classInfo.setInterfaces(new String[] { superclassInfo.getName() });
        setAccessFlags(ModifierUtils.setPublic(getAccessFlags()));
        // Marking interface proxies as already having constructors keeps writeClass from copying
        // superclass constructors for them.
        constructorAdded = isProxyInterface; // interfaces get no inherited constructors
    }

    @Override
    protected void appendDescription(StringBuffer sbuf) {
        if (constructorAdded)
            sbuf.append("hasConstructor ");
        
        super.appendDescription(sbuf);
    }

    @Override
    public void addConstructor(ConstructorInfo c)
        throws CannotCompileException
    {
        constructorAdded = true;
        super.addConstructor(c);
    }

    @Override
    public void writeClass(DataOutputStream out)
        throws CannotCompileException, IOException
    {
        // Inherited constructors are added lazily and only once; if the superclass has none that
        // can be inherited, writing fails with CannotCompileException.
        if (!constructorAdded) {
            try {
                addInheritedConstructors();
                constructorAdded = true;
            }
            catch (CrawlException e) {
                throw new CannotCompileException(e);
            }
        }
        
        super.writeClass(out);
    }
    
    /**
     * Adds inherited constructors. Called by <code>writeClass()</code>
     * when no constructor has been added yet.
     */
    public void addInheritedConstructors()
        throws CannotCompileException, CrawlException
    {
        ClassInfo2 superclazz = getSuperclassInfo();
        ConstructorInfo[] cs = superclazz.getConstructors();
        int n = 0;
        for (int i = 0; i < cs.length; i++) {
            ConstructorInfo c = cs[i];
            int mod = c.getModifiers();
            if (isInheritable(mod, superclazz)) {
                ConstructorInfo cons
                    = ScriptFactory.createStaticMethod(c.getParameterTypes(),
                                                  c.getExceptionTypes(), this);
                // keep only the access bits
                cons.setModifiers(mod & 7);
                addConstructor(cons);
                n++;
            }
        }
        
        // A proxy class with no constructor could not be instantiated, so this case is rejected.
        if (n < 1)
            throw new CannotCompileException(
                                "no inheritable constructor in "
                                + superclazz.getName());
    }
    

    /**
     * Private constructors are never inherited; package-private ones only when both classes share
     * a package.
     */
    private boolean isInheritable(int mod, ClassInfo2 superclazz) {
        if (ModifierUtils.isPrivate(mod))
            return false;
        else if (ModifierUtils.isPackagePrivate(mod)) {
            String pname = getPackageName();
            String pname2 = superclazz.getPackageName();
            // A null package name stands for the default package, which matches only another null.
            if (pname == null)
                return pname2 == null;
            else
                return pname.equals(pname2);
        }
        else
            return true;   // public or protected
    }
}
