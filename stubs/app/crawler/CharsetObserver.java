package app.crawler;

// Stand-in for jchardet's observer interface (org.mozilla.intl.chardet.nsICharsetDetectionObserver.Notify).
public interface CharsetObserver {
	void reportCharset(String charset);
}
