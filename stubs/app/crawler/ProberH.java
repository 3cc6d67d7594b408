// Stand-in for jchardet's EUC-KR verifier: its tables come from org.mozilla.intl.chardet.nsEUCKRVerifier.
package app.crawler;

public class ProberH extends ProberBase {
	public ProberH() { super(new org.mozilla.intl.chardet.nsEUCKRVerifier()); }
}
