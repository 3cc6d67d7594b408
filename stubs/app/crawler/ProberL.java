package app.crawler;

// Stand-in for jchardet's HZ-GB-2312 verifier: its tables come from org.mozilla.intl.chardet.nsHZVerifier.
public class ProberL extends ProberBase {
	public ProberL() { super(new org.mozilla.intl.chardet.nsHZVerifier()); }
}
