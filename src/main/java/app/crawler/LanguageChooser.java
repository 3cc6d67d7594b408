/*
 * Selects the interface language by name, returning false for a null or empty name and otherwise
 * the language service's result.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 语言选择
 * 
 * 
 */
public class LanguageChooser implements Serializable {

    private static final long serialVersionUID = 8202548517129560165L;
    private CrawlerBusiness2 business;

    public LanguageChooser(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    public boolean choose(String language) {
        if (language == null || "".equals(language)) {
            return false;
        }
        return this.business.getLanguageService().selectLanguage(language);
    }
}
