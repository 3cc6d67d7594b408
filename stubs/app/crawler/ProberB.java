// Stand-in for jchardet's Big5 verifier: its tables come from org.mozilla.intl.chardet.nsBIG5Verifier.
package app.crawler;

public class ProberB extends ProberBase {
	public ProberB() { super(new org.mozilla.intl.chardet.nsBIG5Verifier()); }
}
