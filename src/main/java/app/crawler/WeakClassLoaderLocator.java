/*
 * Finds class files through a class loader held only by a weak reference, so the locator does not
 * keep the loader alive. Once the loader has been collected, lookups return null.
 */
package app.crawler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class WeakClassLoaderLocator implements ResourceLoader {
	private WeakReference loaderRef;

	public WeakClassLoaderLocator(ClassLoader loader) {
		loaderRef = new WeakReference(loader);
	}

	@Override
	public String toString() {
		Object loader = null;
		if (loaderRef != null) {
			loader = loaderRef.get();
		}
		// Both a cleared reference and a null loaderRef print as "<null>".
		return loader == null ? "<null>" : loader.toString();
	}

	@Override
	public InputStream openResource(String classname) {
		// For "com.x.Foo" the resource name is "com/x/Foo.class".
		String cname = classname.replace('.', '/') + ".class";
		ClassLoader loader = (ClassLoader) loaderRef.get();
		if (loader == null) {
			return null;
		} else {
			return loader.getResourceAsStream(cname);
		}
	}

	@Override
	public URL findResourceUrl(String classname) {
		String cname = classname.replace('.', '/') + ".class";
		ClassLoader loader = (ClassLoader) loaderRef.get();
		if (loader == null) {
			return null;
		} else {
			return loader.getResource(cname);
		}
	}

	@Override
	public void reload() {
		// Drops the reference entirely, which toString then shows as "<null>".
		loaderRef = null;
	}
}
