/*
 * Builds a loader that registers javassist.tools.reflect.Loader through delegateClass and sets up
 * a MetaLoader on the default ClassPool. instrumentClass forwards to that MetaLoader, and main
 * runs a program through runMain.
 */
package app.crawler;

import javassist.CannotCompileException;

public class ReflectionLoader extends LoaderBase {
	protected MetaLoader loader;

	public static void main(String[] args) throws Throwable {
		ReflectionLoader cl = new ReflectionLoader();
		cl.runMain(args);
	}

	public ReflectionLoader() throws CannotCompileException, CrawlException {
		super();

		delegateClass("javassist.tools.reflect.Loader");
		loader = new MetaLoader();

		ClassPool pool = ClassPool.getDefault();
		setupLoader(pool, loader);
	}

	public boolean instrumentClass(String clazz, String metaobject, String metaclass)
			throws CannotCompileException, CrawlException {
		return loader.instrument(clazz, metaobject, metaclass);
	}
}
