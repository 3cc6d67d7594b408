/** Stand-in for the class loader of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

import javassist.CannotCompileException;

public class LoaderBase {
    public void delegateClass(String classname) { throw new UnsupportedOperationException(); }
    public void runMain(String[] args) throws Throwable { throw new UnsupportedOperationException(); }
    public void setupLoader(ClassPool cp, MetaLoader t) throws CrawlException, CannotCompileException { throw new UnsupportedOperationException(); }
}
