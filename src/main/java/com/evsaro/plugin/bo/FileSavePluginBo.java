package com.evsaro.plugin.bo;

import com.evsaro.plugin.FileSavePlugin;

import java.util.Map;

/**
 * The file a file-save plugin is asked to save, with the service it reports progress to.
 */
public class FileSavePluginBo {

	private Map<String, String> properties;
	private String url;
	private FileSavePlugin.FileDownloadStatusService fileDownloadStatusService;

	public FileSavePluginBo(Map<String, String> properties, String url,
			FileSavePlugin.FileDownloadStatusService fileDownloadStatusService) {
		this.properties = properties;
		this.url = url;
		this.fileDownloadStatusService = fileDownloadStatusService;
	}

	public Map<String, String> getProperties() { return properties; }
	public String getUrl() { return url; }
	public FileSavePlugin.FileDownloadStatusService getFileDownloadStatusService() { return fileDownloadStatusService; }
}
