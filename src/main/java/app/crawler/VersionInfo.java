/*
 * Returns fixed version strings. When run, it sets system.property.license in the crawler config
 * to an empty string and returns a success message.
 */
package app.crawler;

public class VersionInfo implements CrawlerSiteSource {

	@Override
	public String getSiteUrl() {
		return "1.3";
	}

	@Override
	public String getSiteName() {
		return "2.2";
	}

	@Override
	public String fetchSiteContent(CrawlerBusiness2 crawlerBusiness)
			throws UpdateException {
		crawlerBusiness.getConfig().setProperty(
				"system.property.license", "");
		return "Successfully updated to 2.2 version.";
	}

}
