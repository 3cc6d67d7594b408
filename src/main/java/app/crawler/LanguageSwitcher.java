/*
 * Switches the current language from a string such as "zh_CN": it splits on the underscore into
 * language and optional country, writes a cookie on the current response, and, when a member is
 * logged in, also saves the full string as system config, updates the member's language, country
 * and lowercased path, and re-caches the member.
 */
package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

/**
 * 语言切换接口，提供语言切换方法
 *
 */
public class LanguageSwitcher implements Serializable, LanguageService {

    private static final long serialVersionUID = 8202548517129560165L;

    private CrawlerBusiness2 crawlerBusiness;

    public LanguageSwitcher(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    /**
     * 设置当前用户语言
     *
     * @param language
     * @return
     */
    @Override
    public boolean selectLanguage(String language) {
        if (language == null || "".equals(language)) {
            return false;
        }
        // "en" gives one part and an empty country; "zh_CN" gives country "CN"; a string with
        // three parts also leaves country empty.
        String[] loacls = language.split("_");
        String country = "";
        if (loacls.length == 2) {
            country = loacls[1];
        }
        // 设置系统语言
        Map<String, String> map = new HashMap<String, String>();
        // The full, unsplit string is stored system-wide, only when a user is logged in.
        map.put("system.property.language", language);
        SystemApi2 systemApi = crawlerBusiness.getApiFactory().getSystemApi();
        // 设置语言 Cookie
        setLanguageCookie(loacls[0], country);
        // 设置当前用户语言
        UserProfile memberBean = crawlerBusiness.getLoginController().findCurrentMember();
        // With no current user, only the cookie is set and true is returned.
        if (memberBean != null) {
            systemApi.saveConfig(map);
            memberBean.setCountry(country);
            memberBean.setLanguage(loacls[0]);
            String languagePath = memberBean.getLanguage();
            if (memberBean.getCountry() != null && !"".equals(memberBean.getCountry())) {
                languagePath += "-" + memberBean.getCountry();
            }
            languagePath = languagePath.toLowerCase();
            memberBean.setLanguagePath(languagePath);
            // 更新用户缓存
            crawlerBusiness.getCacheManager().getLoginInfoCache().cacheMember(memberBean.getUsername(), memberBean);
        }
        return true;
    }

    /**
     * 设置语言 Cookie
     *
     * @param language
     * @param country
     */
    private void setLanguageCookie(String language, String country) {
        // Rebuilds "zh_CN" from its parts, or keeps just "en" when the country is empty.
        if (country != null && !"".equals(country)) {
            language += "_" + country;
        }
        Cookie languageCookie = new Cookie("NC_LANG", language);
        // Thirty days expressed in seconds: 2592000.
        languageCookie.setMaxAge(30 * 24 * 60 * 60);
        languageCookie.setPath("/");
        // This needs the request context to hold a response.
        RequestContext.getInstance().getResponse().addCookie(languageCookie);
    }

}
