package app.crawler;

import com.evsaro.plugin.FileSavePlugin;

/**
 * Records the download state of one file a file-save plugin saves: initStatus creates its status
 * row, then the plugin reports progress through save.
 */
public interface FileStatusSaveService extends FileSavePlugin.FileDownloadStatusService {

	void initStatus(String crawlUrl, String originalFile, Long siteId, Long pluginId, String fileSaveSubDir);
}
