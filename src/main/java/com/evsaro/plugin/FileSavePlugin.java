package com.evsaro.plugin;

import com.evsaro.plugin.bo.FileSavePluginBo;

/**
 * Implemented by file-save plugin jars: execute saves the file at the bo's URL and returns the
 * address that replaces it in the crawled value, reporting progress to the bo's status service.
 */
public interface FileSavePlugin {

	String execute(FileSavePluginBo fileSavePluginBo);

	interface FileDownloadStatusService {
		void save(FileDownloadStatusBo fileDownloadStatusBo);
	}

	class FileDownloadStatusBo {
		private String message;
		private Exception e;
		private boolean failure;
		private Double percentage = 0d;
		private Double rate;
		private Long downloadFileLength;
		private Long fileLength;

		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
		public Exception getE() { return e; }
		public void setE(Exception e) { this.e = e; }
		public boolean isFailure() { return failure; }
		public void setFailure(boolean failure) { this.failure = failure; }
		public Double getPercentage() { return percentage; }
		public void setPercentage(Double percentage) { this.percentage = percentage; }
		public Double getRate() { return rate; }
		public void setRate(Double rate) { this.rate = rate; }
		public Long getDownloadFileLength() { return downloadFileLength; }
		public void setDownloadFileLength(Long downloadFileLength) { this.downloadFileLength = downloadFileLength; }
		public Long getFileLength() { return fileLength; }
		public void setFileLength(Long fileLength) { this.fileLength = fileLength; }
	}
}
