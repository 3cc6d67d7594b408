/*
 * Adapts the inherited prober to a detector interface: feed hands each non-null buffer to
 * handleData and returns the inherited done flag, dataEnd2 forwards to dataEnd, and reported
 * charsets go to the observer if one is set.
 */
package app.crawler;

public class CharsetDetector2 extends CharsetProber implements
		CharsetDetectorApi {

	CharsetObserver observer = null;

	public CharsetDetector2() {
		super();
	}

	public CharsetDetector2(int langFlag) {
		super(langFlag);
	}

	@Override
	public void setObserver(CharsetObserver aObserver) {
		observer = aObserver;
	}

	@Override
	public boolean feed(byte[] aBuf, int aLen, boolean oDontFeedMe) {
		if (aBuf == null || oDontFeedMe) {
			return false;
		}
		handleData(aBuf, aLen);

		return done;
	}

	@Override
	public void dataEnd2() {
		dataEnd();
	}

	@Override
	public void reportCharset(String charset) {
		if (observer != null) {
			observer.reportCharset(charset);
		}
	}

	public boolean isAscii(byte[] aBuf, int aLen){
		for (int i = 0; i < aLen; i++) {
			// A byte with its high bit set lies outside 7-bit ASCII; only the first aLen bytes are
			// checked.
			if ((0x80 & aBuf[i]) != 0) {
				return false;
			}
		}
		return true;
	}
}
