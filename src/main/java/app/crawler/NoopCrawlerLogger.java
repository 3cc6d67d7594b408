/*
 * Implements LogService so that every call does nothing: void methods ignore their arguments, and
 * methods that return a value give back null or false.
 */
package app.crawler;

import java.util.List;

/**
 * 空实现的日志服务，用于禁用日志记录
 *
 **/
public final class NoopCrawlerLogger implements LogService {


    @Override
    public List<LogBo> findLogs(String seq, Integer startIndex, Integer size) {
        // Returns null rather than an empty list, so callers that iterate the result need a null
        // check.
        return null;
    }

    @Override
    public void addLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {

    }

    @Override
    public void saveStatusLogIfPresent(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {

    }

    @Override
    public void saveLog(String seq, String logs) {

    }

    @Override
    public Boolean createLog(String logs) {
        // False is returned for every input.
        return false;
    }

    @Override
    public void appendLog(String seq, String logs) {

    }

    @Override
    public String stackTraceToString(Exception e) {
        // Null for every exception, so callers get no trace text.
        return null;
    }

    @Override
    public String getLogMessage(String key, Object... objects) {
        // The key and arguments are ignored, and null is returned rather than any message text.
        return null;
    }


    @Override
    public void saveLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark) {

    }

    @Override
    public void logStart(String seq, String logs, CrawlTaskType logsType) {

    }

    @Override
    public void logCrawl(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark) {

    }

    @Override
    public void startLog(String seq, String logs, CrawlTaskType logsType) {

    }

}
