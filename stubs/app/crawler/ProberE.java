// Stand-in for jchardet's windows-1252 verifier: its tables come from org.mozilla.intl.chardet.nsCP1252Verifier.
package app.crawler;

public class ProberE extends ProberBase {
	public ProberE() { super(new org.mozilla.intl.chardet.nsCP1252Verifier()); }
}
