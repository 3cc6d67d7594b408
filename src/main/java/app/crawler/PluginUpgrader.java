/*
 * Fixed site source that reports "1.0" as both its URL and its name, and returns a success message
 * without using the business object it is given.
 */
package app.crawler;

public class PluginUpgrader implements CrawlerSiteSource {

	@Override
	public String getSiteUrl() {
		return "1.0";
	}

	@Override
	public String getSiteName() {
		return "1.0";
	}
	
	@Override
	public String fetchSiteContent(CrawlerBusiness2 crawlerBussiness)
			throws UpdateException {
		return "Successfully updated to 1.0 version.";
	}

}
