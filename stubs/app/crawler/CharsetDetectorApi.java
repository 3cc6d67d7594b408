// Stand-in for jchardet's detector interface (org.mozilla.intl.chardet.nsICharsetDetector: Init, DoIt, Done).
package app.crawler;

public interface CharsetDetectorApi {
	void setObserver(CharsetObserver observer);

	boolean feed(byte[] buf, int len, boolean dontFeedMe);

	void dataEnd2();
}
