/*
 * Gives a spider's remote API by key, and handles node deletion and error reports.
 */
package app.crawler;

public interface SpiderService2 {
	RemoteApi getRemoteApi(String spiderKey);
	void onDelete(Long id);
	void reportError(RemoteApi crawlDataApi, String msg);
}
