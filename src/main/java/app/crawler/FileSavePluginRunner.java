/*
 * Runs a loadable file-save plugin over downloads, either rewriting each regex match in crawled
 * content to the location the plugin returns or re-running one recorded download as a retry. Both
 * public methods follow the same sequence. First they load the plugin's main class through the
 * shared plugin class loader, fetching its library jars remotely if the first lookup fails. Then
 * they take a fresh or cached instance depending on the "plugin.is.threadsafe" property. Finally
 * they borrow a status service from a factory, pass it with the properties and URL to the plugin,
 * and release it in a finally block.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.plugin.FileSavePlugin;
import com.evsaro.plugin.bo.FileSavePluginBo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileSavePluginRunner {

	private CrawlerBusiness2 spiderBusiness;
	/**
	 * Holds one plugin instance per main class name, only for plugins marked thread-safe; entries
	 * are never removed, so each lives as long as this runner.
	 */
	private final Map<String, FileSavePlugin> pluginCache = new ConcurrentHashMap<String, FileSavePlugin>();

	public FileSavePluginRunner(CrawlerBusiness2 spiderBusiness) {
		this.spiderBusiness = spiderBusiness;
	}

	/**
	 * Returns a formatted error message instead of content when the class cannot be loaded, and
	 * the content unchanged when instantiation fails.
	 */
	public String replaceWithDownloads(
			final PluginInfo3 pluginBo, String content,
			String regex, final String baseUrl,
			final String saveSubDir, final Long siteId, final Long pluginId) {
		String mainClass = pluginBo.getMainClass();
		final Map<String, String> properties = pluginBo.getProperties();
		String jarUrl = pluginBo.getPluginUrl();
		String[] pluginLibs = pluginBo.getPluginLibs();
		// 加载类
		Class<?> clazz = null;
		PluginClassLoader classLoader = spiderBusiness.getPluginManager()
				.getClassLoader();
		try {
			clazz = classLoader.loadClass(mainClass);
		} catch (ClassNotFoundException e) {
			// ignore
		}
		if (clazz == null) {
			// Cuts the URL just before the "/" preceding "plugin/", so "a/b/plugin/x.jar" gives
			// "a/b"; each library name is appended directly. jarUrl must contain "plugin/", or
			// substring gets a negative end and throws.
			String jarPath = jarUrl.substring(0,
					jarUrl.indexOf("plugin/") - 1);
			for (String lib : pluginLibs) {
				classLoader.loadRemotePlugin(
						spiderBusiness, jarPath + lib);
			}
			try {
				clazz = classLoader.loadClass(mainClass);
			} catch (ClassNotFoundException e) {
				// ignore
			}
			if (clazz == null) {
				return Messages.format("plugin.file.save.errors");
			}
		}
		
		boolean isThreadSafe = false;
		// Only a non-empty value that Boolean.parseBoolean reads as true (such as "TRUE") enables
		// caching; "yes" or any other value yields a new instance per call.
		if(properties.containsKey("plugin.is.threadsafe")
				&& properties.get("plugin.is.threadsafe")!=null 
				&& !"".equals(properties.get("plugin.is.threadsafe"))) {
			isThreadSafe = Boolean.parseBoolean(properties.get("plugin.is.threadsafe"));
		}
		final FileSavePlugin fileSavePlugin;
		try {
			if (!isThreadSafe) {
				fileSavePlugin = (FileSavePlugin) clazz.newInstance();
			} else {
				final String key = clazz.getName();
				// The unlocked check skips the lock once cached; the recheck inside the lock stops
				// two threads from both creating an instance for the same key.
				if (!pluginCache.containsKey(key)) {
					synchronized (pluginCache) {
						if (!pluginCache.containsKey(key)) {
							pluginCache.put(key, (FileSavePlugin)clazz.newInstance());
						}
					}
				}
				fileSavePlugin = pluginCache.get(key);
			}
		} catch (Exception e) {
			String remark = spiderBusiness.getLogService().stackTraceToString(e);
			spiderBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", remark);
			ErrorHelper.logChecked(e);
			return content;
		}
		content = RegexReplacer.replace(regex, content,
				new RegexReplacer.ReplaceCallback() {
					@Override
					public String replace(String dataAll, String data) {
						// With no base URL, or a match that cannot be resolved, the whole match is
						// kept unchanged.
						if (baseUrl == null) {
							return dataAll;
						}
						String urlString = UrlUtil.resolveUrl(baseUrl, data);
						if (urlString == null) {
							return dataAll;
						}
						final String originalFile = urlString;
						// Writes into the plugin's own properties map, so later executions sharing
						// that map see this subdirectory.
						properties.put("file.save.sub.dir", saveSubDir);
						spiderBusiness.getLogService().addLog("DEFAULT_LOGS_SEQ", originalFile, 
								CrawlTaskType.FILE_DOWNLOAD, TaskStatus.STATUS_FILE_DOWNLOAD_DOWNLOADING);
						
						ServiceFactory<FileStatusSaveService> fileStatusSaveFactory = 
								spiderBusiness.getFileStatusSaveFactory();
						final FileStatusSaveService fileStatusSaveService = 
								fileStatusSaveFactory.get();
						fileStatusSaveService.initStatus(baseUrl, originalFile, 
								siteId, pluginId, saveSubDir);
						
						try {
							FileSavePluginBo fileSavePluginBo = new FileSavePluginBo(
									properties, urlString, fileStatusSaveService);
							urlString = fileSavePlugin.execute(fileSavePluginBo);
						} catch (Exception e) {
							ErrorHelper.logWithCause("File download exception." , e);
							String remark = spiderBusiness.getLogService().stackTraceToString(e);
							spiderBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", remark);
						} finally {
							// Returns the service to its factory whether or not the plugin
							// succeeded.
							fileStatusSaveFactory.release(fileStatusSaveService);
						}
						
						// Quoting makes both the found text and the replacement literal, so
						// characters like "?" or "$" in a URL act neither as pattern syntax nor as
						// group references; only the first occurrence within the match is
						// replaced.
						data = Pattern.quote(data);
						return dataAll.replaceFirst(data,
								Matcher.quoteReplacement(urlString));
					}
				}, 1);
		return content;
	}

	/**
	 * Throws SiteImportException when the class cannot be loaded, but returns silently after
	 * logging if instantiation fails.
	 */
	public void retryDownload(
			PluginInfo3 pluginBo, Crawler_FileDownloadStatusTable fileDownloadStatusTable, int retryTimes) {
		String mainClass = pluginBo.getMainClass();
		final Map<String, String> properties = pluginBo.getProperties();
		String jarUrl = pluginBo.getPluginUrl();
		String[] pluginLibs = pluginBo.getPluginLibs();
		// 加载类
		Class<?> clazz = null;
		PluginClassLoader classLoader = spiderBusiness.getPluginManager()
				.getClassLoader();
		try {
			clazz = classLoader.loadClass(mainClass);
		} catch (ClassNotFoundException e) {
			// ignore
		}
		if (clazz == null) {
			String jarPath = jarUrl.substring(0,
					jarUrl.indexOf("plugin/") - 1);
			for (String lib : pluginLibs) {
				classLoader.loadRemotePlugin(
						spiderBusiness, jarPath + lib);
			}
			try {
				clazz = classLoader.loadClass(mainClass);
			} catch (ClassNotFoundException e) {
				// ignore
			}
			if (clazz == null) {
				throw new SiteImportException("MinClass[" + mainClass + "] not found.");
			}
		}
		
		boolean isThreadSafe = false;
		if(properties.containsKey("plugin.is.threadsafe")
				&& properties.get("plugin.is.threadsafe")!=null 
				&& !"".equals(properties.get("plugin.is.threadsafe"))) {
			isThreadSafe = Boolean.parseBoolean(properties.get("plugin.is.threadsafe"));
		}
		
		String urlString = fileDownloadStatusTable.getOriginalFile();
		final FileSavePlugin fileSavePlugin;
		try {
			if (!isThreadSafe) {
				fileSavePlugin = (FileSavePlugin) clazz.newInstance();
			} else {
				final String key = clazz.getName();
				if (!pluginCache.containsKey(key)) {
					synchronized (pluginCache) {
						if (!pluginCache.containsKey(key)) {
							pluginCache.put(key, (FileSavePlugin)clazz.newInstance());
						}
					}
				}
				fileSavePlugin = pluginCache.get(key);
			}
		} catch (Exception e) {
			String remark = spiderBusiness.getLogService().stackTraceToString(e);
			spiderBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", remark);
			ErrorHelper.logChecked(e);
			return;
		}
		
		// Uses the subdirectory stored with the recorded download.
		properties.put("file.save.sub.dir", fileDownloadStatusTable.getFileSaveSubDir());
		spiderBusiness.getLogService().addLog("DEFAULT_LOGS_SEQ", urlString, 
				CrawlTaskType.FILE_DOWNLOAD_RETRY, TaskStatus.STATUS_FILE_DOWNLOAD_DOWNLOADING);
		ServiceFactory<FileDownloadStatusSaver> fileStatusSaveFactory = 
				spiderBusiness.getFileDownloadStatusFactory();
		FileDownloadStatusSaver fileStatusSaveService = 
				fileStatusSaveFactory.get();
		
		// The retry count is set on the saver before the plugin receives it.
		fileStatusSaveService.setRetryState(retryTimes, fileDownloadStatusTable);
		
		try {
			FileSavePluginBo fileSavePluginBo = new FileSavePluginBo(
					properties, urlString, fileStatusSaveService);
			urlString = fileSavePlugin.execute(fileSavePluginBo);
		} catch (Exception e) {
			ErrorHelper.logWithCause("File download exception." , e);
			String remark = spiderBusiness.getLogService().stackTraceToString(e);
			spiderBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", remark);
		} finally {
			fileStatusSaveFactory.release(fileStatusSaveService);
		}
	}
}
