/*
 * Replaces the process-wide TLS defaults when initialize is called. The default SSLContext and
 * HttpsURLConnection's default socket factory get a trust manager that accepts every certificate
 * chain, and the default hostname verifier accepts every host. The change applies to every later
 * connection in the JVM that uses these defaults, not only the crawler's.
 */
package app.crawler;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sets the JVM's default HTTPS layer so that the crawler can fetch from any site, whatever its certificate.
 */
public final class SslInitializer {

	private SslInitializer() {
	}

	public static void initialize() throws KeyManagementException, NoSuchAlgorithmException {
		TrustManager[] trustAll = { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			@Override
			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustAll, null);
		SSLContext.setDefault(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
	}
}
