/*
 * Log reads as strings: recent entries, a file slice, a file's pointer.
 */
package app.crawler;

public interface AppLogsApi {
	String readRecentLogs(int limit, String offset);
	String readLogFile(String filename, int limit, long offset);
	long readLogFilePointer(String filename);
}
