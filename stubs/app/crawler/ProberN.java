// Stand-in for jchardet's EUC-JP verifier: its tables come from org.mozilla.intl.chardet.nsEUCJPVerifier.
package app.crawler;

public class ProberN extends ProberBase {
	public ProberN() { super(new org.mozilla.intl.chardet.nsEUCJPVerifier()); }
}
