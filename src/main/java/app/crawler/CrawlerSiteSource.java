/*
 * Gives a site's URL and name, and fetches its content.
 */
package app.crawler;

public interface CrawlerSiteSource {
    public String getSiteUrl();
    public String getSiteName();
    public String fetchSiteContent(CrawlerBusiness2 business) throws UpdateException;
}
