// Stand-in for jchardet's HZ-GB-2312 verifier: its tables come from org.mozilla.intl.chardet.nsHZVerifier.
package app.crawler;

public class ProberL extends ProberBase {
	public ProberL() { super(new org.mozilla.intl.chardet.nsHZVerifier()); }
}
