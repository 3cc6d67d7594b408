// Stand-in for jchardet's observer interface (org.mozilla.intl.chardet.nsICharsetDetectionObserver.Notify).
package app.crawler;

public interface CharsetObserver {
	void reportCharset(String charset);
}
