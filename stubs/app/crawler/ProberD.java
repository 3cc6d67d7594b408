// Stand-in for jchardet's EUC-TW verifier: its tables come from org.mozilla.intl.chardet.nsEUCTWVerifier.
package app.crawler;

public class ProberD extends ProberBase {
	public ProberD() { super(new org.mozilla.intl.chardet.nsEUCTWVerifier()); }
}
