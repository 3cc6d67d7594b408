package app.crawler;

// Stand-in for jchardet's UTF-16LE verifier: its tables come from org.mozilla.intl.chardet.nsUCS2LEVerifier.
public class ProberG extends ProberBase {
	public ProberG() { super(new org.mozilla.intl.chardet.nsUCS2LEVerifier()); }
}
