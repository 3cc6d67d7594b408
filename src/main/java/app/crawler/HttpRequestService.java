/*
 * Stored HTTP request profiles: name checks, create, update, list, look up and delete.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import java.util.List;

public interface HttpRequestService {
	boolean checkHttpRequestNameUnique(Long id, String name);
	HttpRequest getHttpRequest(Long id);
	Long createHttpRequest(String name, String charset, String headers);
	Long insertHttpRequest(Crawler_HttpRequestTable httpRequestTable);
	/**
	 * One overload updates only the charset and headers by id; the other writes a whole row.
	 */
	Long updateHttpRequest(Long id, String charset, String headers);
	Long updateHttpRequest(Crawler_HttpRequestTable httpRequestTable);
	List<Crawler_HttpRequestTable> findAllHttpRequests();
	Crawler_HttpRequestTable findHttpRequestTable(Long id);
	boolean deleteHttpRequest(Long id);
}
