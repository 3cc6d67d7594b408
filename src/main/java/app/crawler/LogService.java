package app.crawler;

import java.util.List;

public interface LogService {
	String stackTraceToString(Exception e);
	String getLogMessage(String key, Object... objects);
	List<LogBo> findLogs(String seq, Integer startIndex, Integer size);
	void saveLog(String seq, String logs);
	Boolean createLog(String logs);
	void addLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status);
	void saveLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark);
	void logStart(String seq, String logs, CrawlTaskType logsType);
	void appendLog(String seq, String logs);
	void saveStatusLogIfPresent(String seq, String logs, CrawlTaskType logsType, TaskStatus status);
	void logCrawl(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark);
	void startLog(String seq, String logs, CrawlTaskType logsType);
}
