// Stand-in for jchardet's UTF-16LE verifier: its tables come from org.mozilla.intl.chardet.nsUCS2LEVerifier.
package app.crawler;

public class ProberG extends ProberBase {
	public ProberG() { super(new org.mozilla.intl.chardet.nsUCS2LEVerifier()); }
}
