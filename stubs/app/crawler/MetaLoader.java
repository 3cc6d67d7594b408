/** Stand-in for the reflection translator of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

import javassist.CannotCompileException;

public class MetaLoader {
    public boolean instrument(String classname, String metaobject, String metaclass) throws CannotCompileException, CrawlException {
        throw new UnsupportedOperationException();
    }
}
