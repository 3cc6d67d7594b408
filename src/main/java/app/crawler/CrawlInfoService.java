package app.crawler;

/**
 * The crawl tasks a spider has read from the manager, kept by their digest.
 */
public interface CrawlInfoService {

	CrawlTask2 getCrawlInfo(String readInfoDigest, String readInfoUrl);

	boolean deleteByDigest(String readInfoDigest);
}
