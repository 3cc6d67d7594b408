// Stand-in for jchardet's ISO-2022-CN verifier: its tables come from org.mozilla.intl.chardet.nsISO2022CNVerifier.
package app.crawler;

public class ProberC extends ProberBase {
	public ProberC() { super(new org.mozilla.intl.chardet.nsISO2022CNVerifier()); }
}
