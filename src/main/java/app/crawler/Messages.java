/*
 * Static facade that formats messages through one resolver, built at class load from the business
 * object that CrawlerBusinessHolder holds.
 */
package app.crawler;

public final class Messages {
    private static MessageSource formatter = new MessageResolver(CrawlerBusinessHolder.getInstance().getCrawlerBusiness());
    public static String format(String format, Object... objects) {
        return formatter.getMessage(format, objects);
    }
    
    public static String getLanguage() {
        return formatter.getDefaultMessage();
    }
}
