/*
 * Opens named resources as streams, finds their URLs, and offers a reload.
 */
package app.crawler;

import java.io.InputStream;
import java.net.URL;

public interface ResourceLoader {

	InputStream openResource(String resourceName) throws CrawlException;

	URL findResourceUrl(String resourceName);

	public void reload();

}
