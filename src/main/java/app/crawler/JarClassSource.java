/*
 * Searches the .jar and .zip files of one directory for a named resource, with one JarClassSource2
 * per archive. Lookups ask the archives in array order and return the first non-null stream or
 * URL, so an earlier archive shadows a later one. reload is passed on to every archive.
 */
package app.crawler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.URL;

final class JarClassSource implements ResourceLoader
{
	JarClassSource2[] jarLoaders = null;
	JarClassSource(String dirName) throws CrawlException
	{
		// The extension check lowercases the name first, so NAME.JAR is accepted too.
		File[] files = (new File(dirName)).listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				name = name.toLowerCase();
				return name.endsWith(".jar")||name.endsWith(".zip");
			}
		});
		// listFiles gives null for a missing or unreadable directory; jarLoaders then stays null
		// and every lookup returns null.
		if(files!=null)
		{
			jarLoaders = new JarClassSource2[files.length];
			for(int i=0;i<files.length;i++)
			{
				jarLoaders[i] = new JarClassSource2(files[i].getPath());
			}
		}
	}

	@Override
	public InputStream openResource(String classname) throws CrawlException
	{
		if (jarLoaders!=null){
			for(int i=0;i<jarLoaders.length;i++)
			{
				InputStream is = jarLoaders[i].openResource(classname);
				if(is!=null)
				return is;
			}
		}
		return null;
	}
	@Override
	public URL findResourceUrl(String classname)
	{
		if(jarLoaders!=null)
		{
			for(int i=0;i<jarLoaders.length;i++)
			{
				URL url = jarLoaders[i].findResourceUrl(classname);
				if(url!=null)
					return url;
			}
		}
		return null;
	}
	@Override
	public void reload()
	{
		if(jarLoaders!=null)
		{
			for(int i=0;i<jarLoaders.length;i++)
			{
				jarLoaders[i].reload();
			}
		}
	}
}
