package app.crawler;

import java.io.IOException;

/**
 * Queries records of a site's table, page by page through a serialized
 * cursor.
 */
public interface SiteDataQuery {

	/**
	 * The cursor is passed back as given to fetch the next page.
	 */
	CrawlResult queryRecords(Long siteID, Long siteVer, String tableName,
			String serializedCursor, Long[] filter) throws IOException;

}
