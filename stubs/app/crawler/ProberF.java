// Stand-in for jchardet's UTF-16BE verifier: its tables come from org.mozilla.intl.chardet.nsUCS2BEVerifier.
package app.crawler;

public class ProberF extends ProberBase {
	public ProberF() { super(new org.mozilla.intl.chardet.nsUCS2BEVerifier()); }
}
