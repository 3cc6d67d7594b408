// Stand-in for jchardet's ISO-2022-KR verifier: its tables come from org.mozilla.intl.chardet.nsISO2022KRVerifier.
package app.crawler;

public class ProberI extends ProberBase {
	public ProberI() { super(new org.mozilla.intl.chardet.nsISO2022KRVerifier()); }
}
