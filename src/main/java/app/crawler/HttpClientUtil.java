/*
 * Static GET helpers that pass defaults down a chain of overloads to request. The defaults are no
 * headers, overload off, a 45-second connect timeout and a 120-second read timeout. request builds
 * a fresh CrawlerFactory per call, applies the settings, and returns what create produces for the
 * class.
 */
package app.crawler;

import java.net.MalformedURLException;
import java.util.Map;

public class HttpClientUtil {

    /**
     * 1000 × 45 = 45,000 ms.
     */
    public static final long CONNECT_TIMEOUT_MS = 1000 * 45L;
    /**
     * 10000 × 12 = 120,000 ms, two minutes.
     */
    public static final long READ_TIMEOUT_MS = 10000 * 12L;

    public static <T> T get(Class<T> clazz, String urlString)
            throws MalformedURLException {
        return getWithHeaders(clazz, urlString, false, null);
    }

    public static <T> T getWithHeaders(Class<T> clazz, String urlString,
            Boolean isOverloadEnabled, Map<String, String> headers)
            throws MalformedURLException {
        return getWithTimeouts(clazz, urlString, isOverloadEnabled, headers,
                CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
    }

    public static <T> T getWithTimeouts(Class<T> clazz, String urlString,
            Boolean isOverloadEnabled, Map<String, String> headers,
            long connectTimeout, long readTimeout) throws MalformedURLException {
        return request(null, clazz, urlString, isOverloadEnabled,
                headers, connectTimeout, readTimeout);
    }

    public static <T> T request(ConnectionFactory connFactory, Class<T> clazz,
            String urlString, Boolean isOverloadEnabled,
            Map<String, String> headers, long connectTimeout, long readTimeout)
            throws MalformedURLException {
        CrawlerFactory factory = new CrawlerFactory();
        // When connFactory is null, neither configure nor setConnectionFactory is called.
        if (connFactory != null) {
            // The connection factory configures the crawler factory before it is installed in it.
            // Timeouts and headers set after this step override anything configure put in place.
            connFactory.configure(factory);
            factory.setConnectionFactory(connFactory);
        }
        factory.setConnectTimeout(connectTimeout);
        factory.setReadTimeout(readTimeout);
        factory.setOverloadEnabled(isOverloadEnabled);
        factory.setHeaders(headers);
        // The result is cast to T without being checked against clazz here.
        return (T) factory.create(clazz, urlString);
    }

}
