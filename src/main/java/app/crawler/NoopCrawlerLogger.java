package app.crawler;

import java.util.List;

/**
 * 空实现的日志服务，用于禁用日志记录
 *
 **/
public final class NoopCrawlerLogger implements ConsoleLogsService {


    @Override
    public List<LogBo> queryLogs(String seq, Integer startIndex, Integer size) {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public void saveLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {

    }

    @Override
    public void updateLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {

    }

    @Override
    public void logInfo(String seq, String logs) {

    }

    @Override
    public void logDebug(String seq, String logs) {

    }

    /**
     * Both format methods return null as well.
     */
    @Override
    public String formatException(Exception e) {
        return null;
    }

    @Override
    public String formatMessage(String key, Object... objects) {
        return null;
    }


    @Override
    public void saveLogWithRemark(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark) {

    }

    @Override
    public void logWithType(String seq, String logs, CrawlTaskType logsType) {

    }

    @Override
    public void updateLogWithRemark(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark) {

    }

    @Override
    public void updateLogWithType(String seq, String logs, CrawlTaskType logsType) {

    }

}
