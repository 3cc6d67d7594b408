package app.crawler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ClassSource for ".zip" and ".jar"
 */
final class JarClassSource2 implements ResourceLoader {
    JarFile jarFile;
    String jarUrlBase;
    /**
     * Construct a zip/jar ClassSource
     */
    JarClassSource2(String pathname) throws CrawlException {
        try {
            jarFile = new JarFile(pathname);
            // Computed once from the canonical path, so every URL built later shares the same
            // "file:" base.
            jarUrlBase = new File(pathname).getCanonicalFile().toURI().toURL().toString();
        } catch (IOException e) {
            // Only the path is kept in the exception; the IOException cause is not passed on.
            throw new CrawlException(pathname);
        }
    }

    /**
     * Load one named class from the jar, or null if it is not there.
     */
    @Override
    public InputStream openResource(String classname)
            throws CrawlException {
        try {
            // A dotted class name maps to an entry path: "a.b.C" becomes "a/b/C.class".
            String jarname = classname.replace('.', '/') + ".class";

            JarEntry je = jarFile.getJarEntry(jarname);

            if (je == null) {
                return null;
            }

            // The caller owns this stream and must close it.
            return jarFile.getInputStream(je);
        } catch (IOException e) {
            throw new CrawlException("broken jar file?: " + jarFile.getName());
        }

    }

    /**
     * get the URL of this file, or null if no such file
     * <p>
     * <code>jar:file://(jar.getfile())</code>
     */
    @Override
    public URL findResourceUrl(String classname) {

        String jarname = classname.replace('.', '/') + ".class";

        JarEntry je = jarFile.getJarEntry(jarname);

        if (je != null) {
            try {
                // Gives "jar:<base>!/a/b/C.class". A malformed result is reported as null, the
                // same as a missing entry.
                return new URL("jar:" + jarUrlBase + "!/" + jarname);

            } catch (MalformedURLException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Closes the jar file.
     */
    @Override
    public void reload() {
        try {
            // After this the source cannot serve entries, because jarFile is null. If close fails,
            // the field keeps the old JarFile.
            jarFile.close();
            jarFile = null;
        } catch (IOException e) {
            // too bad
        }
    }

    /**
     * toString is for friendly users
     */
    @Override
    public String toString() {
        return jarFile == null ? "<null>" : jarFile.toString();
    }

}
