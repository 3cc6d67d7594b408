/*
 * The same log reads as AppLogsApi, but results come back as maps and file reads may throw
 * IOException.
 */
package app.crawler;

import java.io.IOException;
import java.util.Map;

public interface AppLogsService {
	long readLogFilePointer(String filename) throws IOException;
	Map<String, Object> readLogFile(String filename, int limit, long offset) throws IOException;
	Map<String, Object> readRecentLogs(int limit, String offset);
}
