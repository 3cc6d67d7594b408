// Stand-in for jchardet's GB18030 verifier: its tables come from org.mozilla.intl.chardet.nsGB18030Verifier.
package app.crawler;

public class ProberK extends ProberBase {
	public ProberK() { super(new org.mozilla.intl.chardet.nsGB18030Verifier()); }
}
