/**
 * Stand-in for the class model of a class with a class file (CtClassType) in the outside bytecode
 * library the fragment copies. Member editing and class writing are not rebuilt.
 */
package app.crawler;

import java.io.DataOutputStream;
import java.io.IOException;

import javassist.CannotCompileException;

public class ClassFileBase extends ClassInfo2 {
    protected ClassPool pool;
    protected boolean initialized;
    protected ClassInfo3 classInfo;
    private int accessFlags;

    ClassFileBase(String name, ClassPool cp) {
        super(name);
        pool = cp;
    }

    @Override public ClassPool getClassPool() { return pool; }
    @Override public ClassInfo3 getClassFile() { return classInfo; }
    public int getAccessFlags() { return accessFlags; }
    public void setAccessFlags(int flags) { accessFlags = flags; }

    protected void appendDescription(StringBuffer sbuf) { sbuf.append(getName()); }

    public void addConstructor(ConstructorInfo c) throws CannotCompileException { throw new UnsupportedOperationException(); }

    public void writeClass(DataOutputStream out) throws CannotCompileException, IOException { throw new UnsupportedOperationException(); }

    public ClassInfo2 getSuperclassInfo() throws CrawlException { throw new UnsupportedOperationException(); }
}
