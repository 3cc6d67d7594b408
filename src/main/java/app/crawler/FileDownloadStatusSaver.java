/*
 * Records each download progress report against one file-status row and writes a matching log
 * entry. Callers must call setRetryState with the row and the current retry count before save
 * runs, because save uses that row without a null check. clearRetryState drops the row but keeps
 * the count. On failure only the retry counter is stored; otherwise the row's progress fields are
 * copied from the report and saved.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.plugin.FileSavePlugin;

/**
 * 将文件下载状态保存到文件状态表中
 */
public class FileDownloadStatusSaver implements FileSavePlugin.FileDownloadStatusService {
    private CrawlerBusiness2 business;
    private Crawler_FileDownloadStatusTable fileDownloadStatusTable;
    private int retryTimes;

    /**
     * 构造函数
     */
    public FileDownloadStatusSaver(CrawlerBusiness2 spiderBussiness) {
        this.business = spiderBussiness;
    }

    /**
     * 设置重试状态
     */
    public void setRetryState(int retryTimes, Crawler_FileDownloadStatusTable fileDownloadStatusTable) {
        this.fileDownloadStatusTable = fileDownloadStatusTable;
        this.retryTimes = retryTimes;
    }

    /**
     * 清除重试状态
     */
    public void clearRetryState() {
        this.fileDownloadStatusTable = null;
    }

    @Override
    public void save(FileSavePlugin.FileDownloadStatusBo fileDownloadStatusBo) {
        // Status codes: 0 means downloading, 1 means completed, -1 means failed. For example, a
        // report at 100.0 with no exception is stored with status 1.
        int status = 0;
        TaskStatus logsStatus = TaskStatus.STATUS_FILE_DOWNLOAD_DOWNLOADING;
        String logsRemark = fileDownloadStatusBo.getMessage();
        // An attached exception forces the failure flag and replaces the report's message with the
        // exception's toString, while the log remark takes its getMessage.
        if (fileDownloadStatusBo.getE() != null) {
            fileDownloadStatusBo.setFailure(true);
            fileDownloadStatusBo.setMessage((fileDownloadStatusBo.getE().toString()));
            logsRemark = fileDownloadStatusBo.getE().getMessage();
            LoggerFacade.error("File download failure, url: " + fileDownloadStatusTable.getCrawlUrl()
                    + ", origin file: " + fileDownloadStatusTable.getOriginalFile() + ", " + logsRemark);
        } else if (fileDownloadStatusBo.getPercentage() >= 100.0) {
            status = 1;
            logsStatus = TaskStatus.STATUS_FILE_DOWNLOAD_COMPLETED;
        } else {
            status = 0;
        }

        // The retry count is prefixed to every remark, whether the download is running, completed
        // or failed.
        logsRemark = Messages.format("file.save.retry.times", retryTimes) + ", " + logsRemark;
        if (fileDownloadStatusBo.isFailure()) { // 下载失败
            status = -1;
            logsStatus = TaskStatus.STATUS_FILE_DOWNLOAD_FAILURE;
            // Example: with a maximum of 3 and retryTimes at 2, the count becomes 3 and is stored;
            // at 3 it stays unchanged and the status service is not called.
            if (retryTimes < business.getMaxRetryTimes()) {
                retryTimes += 1;
                business.getFileStatusService().updateRetryTimes(fileDownloadStatusTable.getId(), retryTimes);
            }
        } else { // 下载中或已完成
            // Only this branch truncates the remark, because only here is it stored on the row.
            fileDownloadStatusTable.setMessage(this.truncateMessage(logsRemark));
            fileDownloadStatusTable.setPercentage(fileDownloadStatusBo.getPercentage());
            fileDownloadStatusTable.setRate(fileDownloadStatusBo.getRate());
            fileDownloadStatusTable.setStatus(status);
            fileDownloadStatusTable.setDownloadFileLength(fileDownloadStatusBo.getDownloadFileLength());
            fileDownloadStatusTable.setFileLength(fileDownloadStatusBo.getFileLength());

            business.getFileStatusService().update(fileDownloadStatusTable);
        }

        // Every report, failures included, is logged against the original file name under the
        // FILE_DOWNLOAD_RETRY task type.
        business.getLogService().saveLog("DEFAULT_LOGS_SEQ", fileDownloadStatusTable.getOriginalFile(),
                CrawlTaskType.FILE_DOWNLOAD_RETRY, logsStatus, logsRemark);
    }

    /**
     * 信息截取，最多保留800个字符
     */
    private String truncateMessage(String message) {
        // Null and empty strings come back unchanged; a 1000-character message comes back as its
        // first 800 characters.
        if (message != null && !"".equals(message)) {
            if (message.length() > 800) {
                message = message.substring(0, 800);
            }
        }

        return message;
    }
}
