// Stand-in for jchardet's GB2312 verifier: its tables come from org.mozilla.intl.chardet.nsGB2312Verifier.
package app.crawler;

public class ProberJ extends ProberBase {
	public ProberJ() { super(new org.mozilla.intl.chardet.nsGB2312Verifier()); }
}
