/*
 * Declares paged reads of logs by sequence and a console-log switch.
 */
package app.crawler;

public interface LogApi {
	String queryLogs(String seq, Integer startIndex, Integer size);
	boolean consoleLogs(boolean isShow);
	String readConsoleLogs(Integer startIndex, Integer size);
}
