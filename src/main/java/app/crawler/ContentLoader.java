/*
 * Loads the content of one site, by its id, as a string; I/O failures surface as IOException.
 */
package app.crawler;

import java.io.IOException;

public interface ContentLoader {
	String loadContent(Long siteId) throws IOException;
}
