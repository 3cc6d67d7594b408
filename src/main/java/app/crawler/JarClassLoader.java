package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * A class loader that loads classes and resources from a jar held in memory.
 */
public final class JarClassLoader extends ClassLoader
{
    //key is class name or resource path, value is the entry bytes
    private Map<String, byte[]> classBytes = null;

    /**
     * Reads all entries of the given jar bytes
     *
     */
    public JarClassLoader(byte[] jarByte, ClassLoader parent)
    {
        super(parent);
        try
        {
            classBytes = parseJar(jarByte);
        } catch (IOException e)
        {
            ErrorHelper.logChecked(e);
        }
    }

    /**
     * List all class names in the loader
     *
     */
    public List<String> listClassNames()
    {
        List<String> list = new ArrayList<String>();
        if (classBytes == null || classBytes.isEmpty())
        {
            return list;
        }

        for (String className : classBytes.keySet())
        {
            if (className.charAt(0) != '/')
            { // entries starting with '/' are resources
                list.add(className);
            }
        }
        return list;
    }

    /**
     * Get the resource specified by name as {@link InputStream}
     *
     */
    @Override
    public InputStream getResourceAsStream(String name)
    {
        byte[] data = classBytes.get(name);
        if (data == null)
        {
            return null;
        }

        InputStream is = new ByteArrayInputStream(data);
        return is;
    }

    @Override
    public Class<?> findClass(String name)
    {
        Class<?> clazz = null;

        // Try and see if we already loaded it
        clazz = findLoadedClass(name);
        if (clazz != null)
        {
            return clazz;
        }

        // Let the system try to find it
        try
        {
            clazz = findSystemClass(name);
        }
        catch (ClassNotFoundException e)
        {
        }

        if (clazz != null)
        {
            return clazz;
        }

        // Try and see if the parent can find it
        try
        {
            clazz = getParent().loadClass(name);
        }
        catch (ClassNotFoundException e)
        {
        }
        if (clazz != null)
        {
            return clazz;
        }

        // Otherwise define the class from the jar bytes
        byte[] classData = classBytes.get(name);

        if (classData == null)
        {
            return null;
        }
        clazz = defineClass(name, classData, 0, classData.length);

        return clazz;
    }

    private static final byte[] readStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int buffer = 2048;
        byte[] data = new byte[buffer];
        int currentByte;
        int bytesLeft = inputStream.available();
        buffer = Math.min(buffer, bytesLeft);
        while (buffer > 0
                && (currentByte = inputStream.read(data, 0, buffer)) != -1)
        {
            baos.write(data, 0, currentByte);
        }

        baos.flush();
        return baos.toByteArray();
    }

    /**
     * Reads every jar entry into memory. Class entries are keyed by class
     * name, other entries by their path with a leading '/'.
     *
     */
    private Map<String, byte[]> parseJar(byte[] jarByte) throws IOException
    {
        Map<String, byte[]> dataCache = new HashMap<String, byte[]>();
        JarEntry entry;
        JarInputStream jar = new JarInputStream(new ByteArrayInputStream(jarByte));
        while ((entry = jar.getNextJarEntry()) != null)
        {
            String entryName = entry.getName();

            if (entryName.toLowerCase().endsWith(".class"))
            {
                entryName = entryName.substring(0, entry.getName().length() - 6);
                entryName = entryName.replace('/', '.');
            } else if (entryName.charAt(0) != '/')
            {
                entryName = "/" + entryName;
            }
            dataCache.put(entryName, readStream(jar));
        }
        return dataCache;
    }
}
