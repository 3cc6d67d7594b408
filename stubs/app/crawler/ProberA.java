// Stand-in for jchardet's UTF-8 verifier: its tables come from org.mozilla.intl.chardet.nsUTF8Verifier.
package app.crawler;

public class ProberA extends ProberBase {
	public ProberA() { super(new org.mozilla.intl.chardet.nsUTF8Verifier()); }
}
