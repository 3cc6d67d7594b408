/*
 * Declares the remote calls the crawler relies on: form and multipart posts, page and URL fetches
 * returning a CrawlResult, crawl-task queueing and cancellation, each able to throw IOException,
 * plus accessors for the token, base URL and user agent.
 */
package app.crawler;

import java.io.IOException;

public interface RemoteApi {
	
	public CrawlResult postForm(String url, String data) throws IOException;
	
	public CrawlResult getPage(String url, String filePath) throws IOException;
	
	public CrawlResult fetchUrl(String url, HttpRequest request) throws IOException;
	
	public CrawlResult postMultipart(String path, String key, String url) throws IOException;
	
	public void fetch(CrawlRequest request) throws IOException;
	
	public void addCrawlTask(CrawlRequest request) throws IOException;
	
	public void cancelTask(String taskId) throws IOException;
	
	public String getToken();
	
	public String getBaseUrl();
	
	public String getUserAgent();
	
}
