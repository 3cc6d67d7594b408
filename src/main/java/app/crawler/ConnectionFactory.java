package app.crawler;

import java.io.IOException;
import java.net.URL;

/**
 * Opens the HTTP connections a CrawlerFactory sends its calls over.
 */
public interface ConnectionFactory {

	void configure(CrawlerFactory factory);

	HttpConnection openConnection(URL url) throws IOException;
}
