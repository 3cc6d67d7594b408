// Stand-in for jchardet's Shift_JIS verifier: its tables come from org.mozilla.intl.chardet.nsSJISVerifier.
package app.crawler;

public class ProberM extends ProberBase {
	public ProberM() { super(new org.mozilla.intl.chardet.nsSJISVerifier()); }
}
