// Stand-in for jchardet's GB2312 statistics: its tables come from org.mozilla.intl.chardet.GB2312Statistics.
package app.crawler;

public class DistributionAnalysisA extends DistributionAnalysis {
	public DistributionAnalysisA() { super(new org.mozilla.intl.chardet.GB2312Statistics()); }
}
