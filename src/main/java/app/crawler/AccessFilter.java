/*
 * Guards every request that passes through the servlet filter chain. Each request is first bound
 * to the shared RequestContext and its last access is recorded. Paths under /_ah/remote/ that are
 * not in the allow list must then carry an NC_AUTH cookie that decodes to the configured owner or
 * to a listed user, or the request gets 403. Allowed requests take their language from the NC_LANG
 * cookie, which is cleared after the chain returns.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class AccessFilter implements Filter {

    /**
     * Each entry has no wildcard, so matchesUrlPattern only accepts an identical request path.
     * These endpoints skip the NC_AUTH check.
     */
    private static final String[] ALLOWED_API_PATHS = { "/_ah/remote/API110",
            "/_ah/remote/API111", "/_ah/remote/API201", "/_ah/remote/API202",
            "/_ah/remote/API122" };

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder
                .getInstance().getCrawlerBusiness();

        // The context is filled before anything else, so that later steps read the request and
        // response from rc.
        RequestContext rc = RequestContext.getInstance();
        rc.setRequest((HttpServletRequest) request);
        rc.setResponse((HttpServletResponse) response);
        // This runs before the access check, so a request later refused with 403 still updates the
        // last access.
        rc.updateLastAccess(crawlerBusiness);

        // parseCookies never returns null, so the null checks further down are always satisfied.
        Map<String, String> cookies = this.parseCookies(rc.getRequest());
        if (!isAccessAllowed(cookies, rc.getRequest(), rc.getResponse(), crawlerBusiness)) {
            // On refusal the chain is not called and no language is set.
            rc.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // NC_LANG is applied only once access has been granted.
        if (cookies != null && !cookies.isEmpty()) {
            if (cookies.containsKey("NC_LANG")) {
                rc.setLanguage(cookies.get("NC_LANG"));
            }
        }
        try {
            chain.doFilter(request, response);
        } finally {
            rc.clearLanguage();
        }
    }

    /**
     * Returns false only for a protected remote path where NC_AUTH fails to decode, or where the
     * decoded name matches neither owner nor users. Every other request returns true.
     */
    protected boolean isAccessAllowed(Map<String, String> cookies,
            HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            CrawlerBusiness2 crawlerBusiness) throws IOException {
        // Starts as true, so any path outside /_ah/remote/ passes with no cookie at all.
        boolean isSkip = true;

        // Remote API paths need authentication unless listed as allowed
        String requestUrl = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
        if (this.matchesUrlPattern("/_ah/remote/*", requestUrl)) {
            isSkip = false;

            for (String url : ALLOWED_API_PATHS) {
                if (StringUtils.isNotEmpty(url)
                        && this.matchesUrlPattern(url, requestUrl)) {
                    isSkip = true;
                    break;
                }
            }
        }

        if (!isSkip) {
            // pubicKey is the key handed to RsaCipher to turn the NC_AUTH cookie value into a user
            // name.
            String pubicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCX3in6jf6meBnVoObNSuljkPBaUIpaZj1ZsZTOCzpD0QCHNmwxMdVfrit0nsSlln39+4OIBO5DVfR+kv0Ajom5b7DHqdkgfPZnj3eS3ov/Gaew7psPF8Jmkw0k1R8fL4Flc5OAlHL7Hrsm+5E+UKy07DVdVQsZLSzzNCP+B6SFhQIDAQAB";
            // auth stays null when there is no NC_AUTH cookie. The request then passes only if
            // owner is blank or users is "*".
            String auth = null;
            if (cookies != null && !cookies.isEmpty()
                    && cookies.containsKey("NC_AUTH")) {
                if (pubicKey != null) {
                    try {
                        auth = new String(
                                RsaCipher.decryptWithPublicKey(pubicKey,
                                        cookies.get("NC_AUTH")));
                    } catch (Exception e) {
                        // A cookie that cannot be decoded is logged at info level and refused,
                        // whatever owner and users hold.
                        LoggerFacade.info(e.getMessage());
                        return false;
                    }
                }
            }

            String owner = crawlerBusiness
                    .getConfig()
                    .getProperty(
                            "system.property.owner");
            String users = crawlerBusiness
                    .getConfig()
                    .getProperty(
                            "system.property.users");

            // A missing or blank owner property lets every protected request through.
            if (owner != null && !"".equals(owner.trim())) {
                // The match ignores case, and a null auth never equals the owner.
                if (!owner.equalsIgnoreCase(auth)) {
                    boolean isExist = false;
                    if (users != null && !"".equals(users.trim())) {
                        // Only the exact value "*", untrimmed, admits everyone, including requests
                        // with no NC_AUTH.
                        if ("*".equals(users)) {
                            isExist = true;
                        } else {
                            // Splits on CRLF, LF or CR. For example, users "bob\r\ncarol" with
                            // auth "CAROL" sets isExist to true.
                            String[] usernames = users.split("\r\n|\n|\r");
                            for (String username : usernames) {
                                if (username == null) {
                                    continue;
                                }

                                // Trimming lets " bob " match "bob", and blank lines are skipped.
                                username = username.trim();
                                if (!"".equals(username)) {
                                    if (username.equalsIgnoreCase(auth)) {
                                        isExist = true;
                                    }
                                }
                            }
                        }
                    }

                    if (isExist == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * When two cookies share a name, the later one in the array overwrites the earlier. No cookies
     * gives an empty map.
     */
    protected Map<String, String> parseCookies(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        Map<String, String> map = new HashMap<String, String>();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie c = cookies[i];
                map.put(c.getName(), c.getValue());
            }
        }
        return map;
    }

    // A trailing "/*" becomes a lazy wildcard; the pattern must match the whole URL
    private boolean matchesUrlPattern(final String filterUrl,
            final String requestUrl) {
        String regex = filterUrl.replaceAll("/\\*", ".*?");

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(requestUrl);
        // matches() needs the whole request path to fit the regex, not just a prefix.
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {

    }

}
