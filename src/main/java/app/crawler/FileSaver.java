package app.crawler;

/**
 * Saves, with one file-save plugin, the files a deployed value links to (see
 * FileSavePluginRunner.replaceWithDownloads). The plugin is read on first use; clearPluginData
 * replaces the saver when the plugin's config changes.
 */
public class FileSaver {
	private CrawlerBusiness2 business;
	private Long pluginId;
	private PluginInfo3 pluginInfo;

	public FileSaver(CrawlerBusiness2 business, Long pluginId) {
		this.business = business;
		this.pluginId = pluginId;
	}

	public String saveMatchedFile(String content, String regex, String crawlUrl, String fileSaveSubDir, Long siteId,
			Long pluginId) {
		if (pluginInfo == null) {
			pluginInfo = business.getPluginService().getPluginInfo(this.pluginId);
		}
		return business.getFileSavePluginService().replaceWithDownloads(pluginInfo, content, regex, crawlUrl,
				fileSaveSubDir, siteId, pluginId);
	}
}
