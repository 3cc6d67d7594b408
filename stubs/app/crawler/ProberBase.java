// Stand-in base of the verifiers ProberA–O: shows a jchardet verifier (org.mozilla.intl.chardet.nsVerifier) as an
// AbstractPixelReader (format = charset name, width = state factor, palette = byte classes, pixels = state table).
package app.crawler;

import org.mozilla.intl.chardet.nsVerifier;

abstract class ProberBase extends AbstractPixelReader {
	private final nsVerifier verifier;

	ProberBase(nsVerifier verifier) {
		this.verifier = verifier;
	}

	public String getFormat() { return verifier.charset(); }

	public int getWidth() { return verifier.stFactor(); }

	public int[] getPalette() { return verifier.cclass(); }

	public int[] getPixels() { return verifier.states(); }

	public boolean isPacked() { return verifier.isUCS2(); }
}
