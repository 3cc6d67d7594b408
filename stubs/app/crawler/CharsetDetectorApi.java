package app.crawler;

// Stand-in for jchardet's detector interface (org.mozilla.intl.chardet.nsICharsetDetector: Init, DoIt, Done).
public interface CharsetDetectorApi {
	void setObserver(CharsetObserver observer);

	boolean feed(byte[] buf, int len, boolean dontFeedMe);

	void dataEnd2();
}
