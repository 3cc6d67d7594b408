/*
 * Resolves localized message text for the current request: its language, or the configured
 * default, is split into language and country, mapped to a supported Chinese locale or ROOT,
 * looked up in a per-locale bundle cache, then formatted with MessageFormat.
 */
package app.crawler;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 多语言的消息工具类，按当前请求的语言设置取消息
public final class MessageResolver implements MessageSource{
    private static final String bundleName = "com.evsaro.crawler.resources.messages";
    private static Map<Locale, CompositeResourceBundle> localeBundles = new HashMap<Locale, CompositeResourceBundle>();
    private static final Locale[] supportedLocales = new Locale[]{ Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE};

    private CrawlerBusiness2 crawlerBusiness;

    public MessageResolver(CrawlerBusiness2 crawlerBussiness){
        crawlerBusiness = crawlerBussiness;
    }
    
	/**
	 * Builds each locale's bundle once and reuses it; synchronized because the static map is
	 * shared by all instances.
	 */
	private static synchronized CompositeResourceBundle getBundle(Locale locale) {
        if(!localeBundles.containsKey(locale)) {
            localeBundles.put(locale, new CompositeResourceBundle(locale, bundleName));
        }
        return localeBundles.get(locale);
    }
    
    public String getMessage(String key, Object... objects) {
        String language = RequestContext.getInstance().getLanguage();
        if(language == null) {
            language = crawlerBusiness.getConfig().getDefaultLanguage();
        }
        //language没有的时候，locale应该是ROOT，否则ROOT语言的资源文件无效
        String[] loacls = language.split("_");
        language = loacls[0];

        String country = "";
        if(loacls.length==2){
            country =loacls[1];
        }
        Locale locale = new Locale(language, country);
        // Any other locale, such as "en_US", uses the ROOT bundle.
        if(!isSupportedLocale(locale)){
            locale = Locale.ROOT;
        }
        String pattern = getBundle(locale).getString(key);
        // A call without arguments still passes an empty array, so MessageFormat quoting rules
        // still apply.
        if(objects != null) {
            MessageFormat formatter = new MessageFormat("");
            formatter.setLocale(locale);
            formatter.applyPattern(pattern);
            pattern = formatter.format(objects);
        }
        return pattern;
    }
    
    public String getDefaultMessage() {
        return null;
    }

    private boolean isSupportedLocale(Locale locale){
        for(Locale l : supportedLocales){
            if(l.equals(locale))
                return true;
        }
        return false;
    }
}
