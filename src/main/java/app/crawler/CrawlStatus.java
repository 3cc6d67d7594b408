package app.crawler;

/**
 * Result status of one crawled URL, sent by the spider and stored by the manager on the URL row.
 * Negative values are failures. The values stay inside the Integer cache, so == compares them.
 */
public final class CrawlStatus {

	public static final Integer SUCCESS = 1;
	public static final Integer EXCEPTION = -1;
	public static final Integer NO_CONTENT = -2;
	public static final Integer NO_DATA = -3;
	public static final Integer RETRY = -4;

	/** Manager-side names of the same values. */
	public static final Integer PARSED = SUCCESS;
	public static final Integer FETCHED = EXCEPTION;
	public static final Integer FETCHED_PAGE = NO_CONTENT;
	public static final Integer RULES_ERROR = NO_DATA;

	private CrawlStatus() {
	}
}
