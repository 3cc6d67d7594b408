package app.crawler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A unit of work run by AbstractExecutorServlet; its result is written as plain text.
 */
public interface ServletTask {
	Object execute(HttpServletRequest request, HttpServletResponse response);
}
