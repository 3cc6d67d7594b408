// Stand-in for jchardet's ISO-2022-JP verifier: its tables come from org.mozilla.intl.chardet.nsISO2022JPVerifier.
package app.crawler;

public class ProberO extends ProberBase {
	public ProberO() { super(new org.mozilla.intl.chardet.nsISO2022JPVerifier()); }
}
