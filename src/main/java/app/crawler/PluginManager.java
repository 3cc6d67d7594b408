/*
 * Keeps one plugin class loader for the web application. initialize must run first: it records the
 * jar names already present in /WEB-INF/lib, creates an empty PluginClassLoader, and then adds
 * every registered plugin jar together with its lib folder, skipping jar names that are already
 * recorded. installPlugin checks a new plugin by finding a class that implements the interface
 * chosen by its type and reads its system.properties. It then registers the plugin through
 * PluginService. Uploaded jars are stored via FileService first, while local jars have their libs
 * added to the shared loader first. loadedJarNames is state that only grows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginTable;
import com.evsaro.plugin.DataDeployPlugin;
import com.evsaro.plugin.DataFilterPlugin;
import com.evsaro.plugin.FileSavePlugin;
import com.evsaro.plugin.UrlFetchPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.servlet.ServletContext;

public class PluginManager {
	/**
	 * Holds the last path segment, with its leading slash, of each jar already on a class path, so
	 * that the same jar name is not added twice.
	 */
	private Set<String> loadedJarNames = new HashSet<>();
	private PluginClassLoader pluginClassLoader; //插件的类加载器
	private CrawlerBusiness2 crawlerBusiness;
	
	public PluginManager(CrawlerBusiness2 crawlerBusiness) {
		super();
		this.crawlerBusiness = crawlerBusiness;
	}

	public PluginClassLoader getClassLoader() {
		return pluginClassLoader;
	}
	
	//初始化插件类加载器，加载插件包
	public void initialize(ServletContext servletContext) {
		initPluginClassLoader(servletContext);
		loadPluginJars(servletContext);
	}
	
	public void initPluginClassLoader(ServletContext servletContext) {
		//获得主应用的lib镜像
		Set<String> mainPaths = servletContext.getResourcePaths("/WEB-INF/lib/");
		if (mainPaths != null) for (String path: mainPaths) {
			// lastIndexOf keeps the slash, so "/WEB-INF/lib/a.jar" becomes "/a.jar", which is the
			// key form used everywhere in loadedJarNames.
			int index = path.lastIndexOf("/");
			if (index!=-1)
				path = path.substring(index);
			if (!loadedJarNames.contains(path)) {
				loadedJarNames.add(path);
			}
		}

		//以空的URL集合创建插件类加载器
		URL[] urls = new URL[0];
		// The loader starts with no URLs and takes this class's loader as its parent; URLs are
		// added later through addURLs.
		PluginClassLoader pluginClassLoader = new PluginClassLoader(urls, this.getClass().getClassLoader());
		this.pluginClassLoader = pluginClassLoader;
	}
	
	//加载已登记插件的包
	public void loadPluginJars(ServletContext servletContext) {
		List<Crawler_PluginTable> list = this.crawlerBusiness.getPluginService().listPluginTables();
		if (list==null || list.isEmpty()) return;
		
		Set<String> urlList = new HashSet<>();
		for (Crawler_PluginTable pluginTable: list) {
			//取得插件地址
			String url = "/"+pluginTable.getFilename();
			if (!urlList.contains(url)) {
				urlList.add(url);
			}
			
			//排除已经在主应用里的包
			String filePath = pluginTable.getPath();
			Set<String> paths = servletContext.getResourcePaths(filePath+"lib/");
			if (paths==null || paths.isEmpty()) continue;
			
			for (String path: paths) {
				if (!path.toLowerCase().endsWith(".jar")) continue;
				
				// url keeps the full resource path used for loading, while path is cut down to the
				// name used for the duplicate check.
				url = path;
				int index = path.lastIndexOf("/");
				if (index!=-1)
					path = path.substring(index);
				if (!loadedJarNames.contains(path)) {
					loadedJarNames.add(path);
					urlList.add(url);
				}
			}
		}
		
		//添加plugin到类路径
		List<URL> urls = new ArrayList<>();
		try {
			for (String url: urlList) {
				URL jarUrl = servletContext.getResource(url);
				// A missing resource is logged and skipped. A MalformedURLException ends the loop,
				// and the URLs gathered up to that point are still added.
				if (jarUrl == null) {
					LoggerFacade.warn("Not found plugin:"+url);
				} else {
					urls.add(jarUrl);				
				}
			}
		} catch (MalformedURLException e) {
			ErrorHelper.logChecked(e);
		}
		pluginClassLoader.addURLs(urls);
	}
	
	//添加插件所包含的包路径到类加载器
	public List<String> addPluginLibs(ServletContext servletContext, String pluginPath, String pluginFilename) {
		Set<String> urlList = new HashSet<>();
		String url = "/"+pluginFilename;
		urlList.add(url);
		
		List<String> libs = new ArrayList<>();
		// libs lists every jar of the plugin, including jars already loaded elsewhere, while
		// urlList holds only the jars that are new to the loader; installPlugin stores libs with
		// the record.
		libs.add(url);
		
		//取得插件包
		String filePath = pluginPath;
		Set<String> paths = servletContext.getResourcePaths(filePath+"lib/");
		if (paths!=null && !paths.isEmpty()) {
			for (String path: paths) {
				if (!path.toLowerCase().endsWith(".jar")) continue;

				url = path;
				int index = path.lastIndexOf("/");
				if (index!=-1)
					path = path.substring(index);
				libs.add(url);
				if (!loadedJarNames.contains(path)) {
					loadedJarNames.add(path);
					urlList.add(url);
				}
			}
		}

		//添加plugin到类路径
		List<URL> urls = new ArrayList<>();
		try {
			for (String jarfile: urlList) {
				URL jarUrl = servletContext.getResource(jarfile);
				urls.add(jarUrl);
			}
		} catch (MalformedURLException e) {
			ErrorHelper.logChecked(e);
		}
		pluginClassLoader.addURLs(urls);
		return libs;
	}
	
	public Crawler_PluginTable installPlugin(ServletContext servletContext, String path, String fileName, byte[] data, boolean isLocalFile,
			String name, String type, String[] platform, String label, Integer order) throws CrawlDataException {
		PluginService pluginService = this.crawlerBusiness.getPluginService();
		// A duplicate name is rejected before any jar is inspected or stored.
		if (pluginService.existsByName(null, name)) {
			throw new CrawlDataException(Messages.format("isExist.name"));
		}
	    
		//取得插件接口类
		Class<?> pluginFilterClass = null;
		// The type code picks the interface the jar must implement: "1" UrlFetchPlugin, "2"
		// DataFilterPlugin, "3" FileSavePlugin, "4" DataDeployPlugin; any other code leaves it
		// null.
		if ("1".equals(type)) {
			pluginFilterClass = UrlFetchPlugin.class;
		} else if ("2".equals(type)) {
			pluginFilterClass = DataFilterPlugin.class;
		} else if ("3".equals(type)) {
			pluginFilterClass = FileSavePlugin.class;
		} else if ("4".equals(type)) {
			pluginFilterClass = DataDeployPlugin.class;
		}
		
		//查找实现类类名
		String mainclass = null;
		String properties = null;
		String[] libs = null;
		
		if (!isLocalFile) {
			// Uploaded bytes are inspected in memory first, so a jar without an implementing class
			// throws before anything is saved.
			JarClassLoader jarClassLoader = new JarClassLoader(data, pluginFilterClass.getClassLoader());
			mainclass = findMainClass(jarClassLoader, pluginFilterClass);
			properties = readSystemProperties(jarClassLoader);
			if (mainclass==null || "".equals(mainclass)) {
				throw new ServiceException2("Not found"+" the"+" implementation"+" of the"+" class"+" '"+pluginFilterClass.getName()+"'");
			}
			
			//保存上传的插件文件
			fileName = "plugin/"+fileName;
			FileService fileService = this.crawlerBusiness.getFileService();
			fileName = fileService.makeUniqueName(fileName);
			fileService.saveFile(StorageConfig.getBucketName(), StorageConfig.getBucketName(), fileName, data);
			// For example, a.jar is saved as plugin/a.jar or a unique variant of it, and the
			// record keeps file/plugin/a.jar.
			fileName = "file/"+fileName;
			
			libs = new String[1];
			libs[0] = "/" + fileName;
		} else {
			// The libs go onto the shared loader first, because findMainClassInJar loads its
			// candidate classes through that loader.
			List<String> urlList = addPluginLibs(servletContext, path, fileName);
			mainclass = findMainClassInJar(pluginClassLoader, pluginFilterClass, servletContext, fileName);
			properties = readJarProperties(servletContext, fileName);
			if (mainclass==null || "".equals(mainclass)) {
				throw new ServiceException2("Not found"+" the"+" implementation"+" of the"+" class"+" '"+pluginFilterClass.getName()+"'");
			}
			libs = new String[0];
			libs = urlList.toArray(libs);			
		}
				
		Crawler_PluginTable pluginTable = pluginService.createPlugin(path, fileName, mainclass,
				name, type, properties, platform, libs, label, order);
        return pluginTable;
	}
	
	private static final String readSystemProperties(ClassLoader jarClassLoader) {
		InputStream inputStream = jarClassLoader.getResourceAsStream("/system.properties");
		try {
			if (null == inputStream) return null;
			
			byte[] data = readStream(inputStream);
			String content = new String(data);
			// The bytes are decoded with the default charset. Each backslash followed by u and
			// four characters is replaced by the character whose hex code those four give; for
			// example, backslash-u0041 becomes A.
			content = RegexReplacer.replace("\\\\u([a-zA-Z0-9]{4})", content,
					new RegexReplacer.ReplaceCallback() {
					@Override
					public String replace(String dataAll,String data) {
						char letter = (char) Integer.parseInt(data, 16);
						return new Character(letter).toString();
					}
			},1);

			return content;
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
			return null;
		}
	}
	
	private String readJarProperties(ServletContext servletContext, String pluginFilename) {
		// Scans the jar entries until one named system.properties is found, decodes it as UTF-8,
		// unescapes it the same way as readSystemProperties, and returns null if the entry is
		// absent.
		InputStream inputStream = servletContext.getResourceAsStream("/"+pluginFilename);
		 
		JarInputStream in = null;
		try {
			in = new JarInputStream(inputStream);
		} catch (Exception e) {
			// If the JarInputStream cannot be created, the raw stream is closed before the wrapped
			// exception is thrown.
			try {
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw new RuntimeException(e);
		}
		
		try {
			byte[] buffer = new byte[1024];
			while (in.available()==1) {
				JarEntry entry = in.getNextJarEntry();
				if (entry == null)
					break;
				String entryName = entry.getName();
				if (!entryName.equals("system.properties"))
					continue;
				
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int len = 0;
				while ((len=in.read(buffer))>0) {
					data.write(buffer, 0, len);
				}
				String content = data.toString("UTF-8");
				content = RegexReplacer.replace("\\\\u([a-zA-Z0-9]{4})", content, 
						new RegexReplacer.ReplaceCallback() {
						@Override
						public String replace(String dataAll,String data) {
							char letter = (char) Integer.parseInt(data, 16);
							return new Character(letter).toString();
						}
				},1);
				return content;
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}

		
	private static final String findMainClass(JarClassLoader jarClassLoader, Class<?> interfaceClass) {
		// Returns the first listed non-interface class whose directly declared interfaces include
		// one with the target name; interfaces inherited from superclasses are not examined.
		List<String> list = jarClassLoader.listClassNames();
		try {
			for (String className : list) {
				Class<?> clazz = jarClassLoader.loadClass(className);
				if (null != clazz && !clazz.isInterface()) {
					Class<?>[] cls = clazz.getInterfaces();
					if (cls != null) {
						for (Class<?> c: cls) {
							if (c.getName().equals(interfaceClass.getName()))
								return className;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
			return null;
		}
	}
	
	private String findMainClassInJar(ClassLoader classLoader, Class<?> interfaceClass, ServletContext servletContext, String pluginFilename) {
		InputStream inputStream = servletContext.getResourceAsStream("/"+pluginFilename);
		 
		JarInputStream in = null;
		try {
			in = new JarInputStream(inputStream);
		} catch (Exception e) {
			try {
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw new RuntimeException(e);
		}
		try {
			while (in.available()==1) {
				JarEntry entry = in.getNextJarEntry();
				if (entry == null)
					break;
				String entryName = entry.getName();
		        // Nested classes, whose names contain $, are skipped. An entry a/b/C.class becomes
		        // a.b.C, and a class the loader cannot find is ignored.
		        if (entryName.endsWith(".class") && entryName.indexOf('$')==-1 ) {
		        	String className = entryName.replace('/', '.').replace('\\', '.').replace(".class", "");
		        	Class<?> clazz = null;
		        	try {
		        		clazz = classLoader.loadClass(className);
		        	} catch(ClassNotFoundException ex) {
		        		//ignore
		        	}
		        	if (null != clazz && !clazz.isInterface()) {
						Class<?>[] cls = clazz.getInterfaces();
						if (cls != null && cls.length>0) { 
							for (Class<?> c: cls) { 
								if (c.getName().equals(interfaceClass.getName())) 
									return className;
							} 
						} 
					}
		        }
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}

	private static final byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int size = 0;
		
		// Reading continues only while available() reports bytes, with up to 8192 bytes taken per
		// read.
		while (inputStream.available() > 0) {
			size = inputStream.read(buffer);
			if (size > 0) data.write(buffer, 0, size);
		}
		
		return data.toByteArray();
	}
}
