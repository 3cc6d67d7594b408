package app.crawler;

// Stand-in for jchardet's EUC-TW verifier: its tables come from org.mozilla.intl.chardet.nsEUCTWVerifier.
public class ProberD extends ProberBase {
	public ProberD() { super(new org.mozilla.intl.chardet.nsEUCTWVerifier()); }
}
