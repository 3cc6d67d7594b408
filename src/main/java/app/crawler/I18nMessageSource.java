/*
 * Resolves localized message text for the current request's language and can also export a whole
 * message set as a JavaScript snippet. The language comes from the request context, or from the
 * configured default when the request has none. That language is turned into a locale that must
 * exactly match one of the supported locales, and otherwise falls back to the root locale. Bundles
 * are loaded once per locale and kept in a static map that all instances share.
 */
package app.crawler;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class I18nMessageSource implements MessageSource {
    private CrawlerBusiness2 business;

    public I18nMessageSource(CrawlerBusiness2 crawlerBussiness) {
        business = crawlerBussiness;
    }

    private static final String BUNDLE_BASE_NAME = "com.evsaro.web.resources.front.messages";
    private static final Locale[] SUPPORTED_LOCALES = new Locale[] { Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE };
    /**
     * Filled lazily by getBundle, so each locale's bundle is built on first use and reused
     * afterwards.
     */
    private static Map<Locale, CompositeResourceBundle> bundleCache = new HashMap<Locale, CompositeResourceBundle>();

    private static CompositeResourceBundle getBundle(Locale locale) {
        if (!bundleCache.containsKey(locale))
            bundleCache.put(locale, new CompositeResourceBundle(locale, BUNDLE_BASE_NAME));
        return bundleCache.get(locale);
    }

    @Override
    public String getMessage(String key, Object... objects) {
        String language = RequestContext.getInstance().getLanguage();
        if (language == null)
            language = business.getConfig().getDefaultLanguage();
        // Example: "zh_CN" gives Locale("zh","CN"), which matches SIMPLIFIED_CHINESE; "en" gives
        // Locale("en",""), which is unsupported and becomes ROOT; a value with three parts keeps
        // an empty country.
        String[] loacls = language.split("_");
        language = loacls[0];
        String country = "";
        if (loacls.length == 2)
            country = loacls[1];
        Locale locale = new Locale(language, country);
        if (!isSupportedLocale(locale))
            locale = Locale.ROOT;
        String pattern = key;
        // The key assigned above is replaced by the bundle lookup.
        pattern = getBundle(locale).getString(key);
        // A varargs call with no arguments passes an empty array, not null, so the text still goes
        // through MessageFormat and apostrophes and braces are read as format syntax.
        if (objects != null) {
            MessageFormat formatter = new MessageFormat("");
            formatter.setLocale(locale);
            formatter.applyPattern(pattern);
            pattern = formatter.format(objects);
        }
        return pattern;
    }

    @Override
    public String getDefaultMessage() {
        // Root-locale entries are loaded first, so that keys also present in the request locale's
        // bundle are overwritten by the localized text below.
        Map<String, String> messages = new HashMap<String, String>();
        CompositeResourceBundle defaultBundle = getBundle(Locale.ROOT);
        for (String key : Collections.list(defaultBundle.getKeys())) {
            try {
                messages.put(key, defaultBundle.getString(key));
            } catch (MissingResourceException error) {
                LoggerFacade.error(error.getMessage());
            }
        }
        String language = RequestContext.getInstance().getLanguage();
        if (language == null)
            language = business.getConfig().getDefaultLanguage();
        String[] loacls = language.split("_");
        language = loacls[0];
        String country = "";
        if (loacls.length == 2)
            country = loacls[1];
        Locale loc = new Locale(language, country);
        // For an unsupported locale only the root texts are used, but the locale string written
        // into the script below is still the unsupported one.
        if (isSupportedLocale(loc)) {
            CompositeResourceBundle bundle = getBundle(loc);
            for (final String key : Collections.list(bundle.getKeys())) {
                try {
                    messages.put(key, bundle.getString(key));
                } catch (MissingResourceException error) {
                    LoggerFacade.error(error.getMessage());
                }
            }
        }
        StringBuffer result = new StringBuffer();
        result.append("var nc = {};\n");
        result.append("var locale = '").append(loc.toString()).append("';\n");
        // The emitted nc.i18n function replaces each "{i}" with params[i] when given an array, or
        // "{0}" with a single value.
        result
                .append("nc.i18n=function(key, params){\n  var msg='';\n  if (_i18n[key] == 'undefined') {\n    return '__' + key + '__';\n  } else {\n    msg= _i18n[key];\n  }\n  if(typeof(params)=='object' && (params instanceof Array)){\n  \tfor(i=0,len=params.length;i<len;i++){\n  \t\tvar regex='{'+i+'}';\n  \t\tmsg=msg.replace(regex, params[i]);\n  \t}\n  }else{\n  \tvar regex='{0}';\n  \tmsg=msg.replace(regex, params);\n  }\n  return msg;\n};\n");
        result.append("var _i18n = {\n");
        int i = 0;
        // HashMap iteration order is unspecified, so entry order in the script can vary; a comma
        // is written before every entry except the first.
        for (final String key : messages.keySet()) {
            if (i++ > 0)
                result.append(",");
            result.append(" '").append(key).append("' : '").append(escapeJs(messages.get(key))).append("'\n");
        }
        result.append("};");
        return result.toString();
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript string by dropping newlines and
     * backslash-escaping single quotes, e.g. "it's\nok" becomes "it\'sok".
     */
    private static String escapeJs(String msg) {
        String escaped = msg.replaceAll("\n", "");
        escaped = escaped.replaceAll("'", "\\\\'");
        return escaped;
    }

    /**
     * Matching uses Locale.equals, so language and country must both agree; plain "zh" without a
     * country is not supported.
     */
    public static boolean isSupportedLocale(Locale locale) {
        for (final Locale l : SUPPORTED_LOCALES) {
            if (l.equals(locale))
                return true;
        }
        return false;
    }
}
