package app.crawler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContext {
	private int requestCount = 0;
	private long lastAccessTime = 0;
	private HttpServletRequest request;
	private HttpServletResponse response;

	private String jsonRPCBridge;

	private String language;

	/**
	 * Holds one context per thread; each thread gets its own object the first time it calls get.
	 */
	private static ThreadLocal<RequestContext> instance;

	private RequestContext() {
		super();
	}

	/**
	 * The lock only guards the lazy creation of the shared ThreadLocal. Later calls from the same
	 * thread return the same object, so its fields carry over between calls on that thread.
	 */
	public static synchronized RequestContext getInstance() {
		if (instance == null) {
			instance = new ThreadLocal<RequestContext>() {
				protected RequestContext createInstance() {
					return new RequestContext();
				}

				protected RequestContext initialValue() {
					return createInstance();
				}
			};
		}
		RequestContext context = (RequestContext) instance.get();

		return context;
	}

	public void updateLastAccess(CrawlerBusiness2 crawlerBussiness) {
		this.lastAccessTime = System.currentTimeMillis();
	}

	public void clearLanguage() {
		this.language = null;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * The check is strict: with a TTL of 60, 60 idle seconds is not expired but 61 is. Before any
	 * updateLastAccess call, the idle time counts from the epoch, so the context reports as
	 * expired.
	 */
	public boolean isExpired(int TASK_TTL) {
		if (this.getIdleSeconds() > TASK_TTL)
			return true;
		return false;
	}

	public long getIdleSeconds() {
		// Integer division truncates, so 1999 ms counts as 1 second.
		long result = (System.currentTimeMillis() - this.getLastAccessTime()) / 1000L;
		return result;
	}

	public HttpServletRequest getRequest() {
		return this.request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
		// Counts every setRequest call on this thread's context, including a null request.
		this.requestCount += 1;
	}

	public int getRequestCount() {
		return this.requestCount;
	}

	public long getLastAccessTime() {
		return this.lastAccessTime;
	}

	public HttpServletResponse getResponse() {
		return this.response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public String getJsonRPCBridge() {
		return jsonRPCBridge;
	}

	public void setJsonRPCBridge(String jsonRPCBridge) {
		this.jsonRPCBridge = jsonRPCBridge;
	}

	/**
	 * Returns null for a null request and an empty map when there are no cookies. If two cookies
	 * share a name, the later one wins.
	 */
	private Map<String, String> getCookieMap(HttpServletRequest request) {
		if (request == null)
			return null;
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

	/**
	 * Needs setRequest first. The language comes from the argument, then the first NC_LANG cookie,
	 * then the request locale.
	 */
	public String buildLocalizedUrl(String language, String url) {
		if ((language == null) || ("".equals(language))) {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					Cookie c = cookies[i];
					if (c.getName().equals("NC_LANG")) {
						language = c.getValue();
						break;
					}
				}
			}
		}

		if ((language == null) || ("".equals(language))) {
			language = this.request.getLocale().toString();
		}
		// With "en_US", the language is "en" and the country is "US". With three or more parts,
		// the country stays empty.
		String[] loacls = language.split("_");
		language = loacls[0];
		String country = "";
		if (loacls.length == 2) {
			country = loacls[1];
		}
		Locale aLocale = new Locale(language, country);
		if (!I18nMessageSource.isSupportedLocale(aLocale)) {
			aLocale = LocaleConstants.DEFAULT_LOCALE;
		}
		language = aLocale.getLanguage();
		if ((aLocale.getCountry() != null) && (!("".equals(aLocale.getCountry()))))
			language = language + "-" + aLocale.getCountry();
		// For context path "/app", language "en_US" and url "/home", the result is
		// "/app/en-us/home", assuming that locale is supported.
		language = language.toLowerCase();

		String path = this.request.getContextPath();
		url = path + "/" + language + url;
		return url;
	}
}
