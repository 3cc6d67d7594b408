package app.crawler;

import java.util.List;

/**
 * The cache of log lines waiting to be read, per log sequence.
 */
public interface LogCacheService {
	List<LogBo> getLogs(String seq);
	void addLog(String seq, LogBo logsBo);
	void removeLogs(Object key);
}
