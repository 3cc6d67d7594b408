/*
 * Holds the outcome of one crawl request: the response text, null until set, and a success flag
 * that starts as false.
 */
package app.crawler;

public class CrawlResponse {
	private String responseText = null;
	private boolean success = false;
	public String getResponseText() {
		return responseText;
	}
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}
}
