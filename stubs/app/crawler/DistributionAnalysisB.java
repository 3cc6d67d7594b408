// Stand-in for jchardet's Big5 statistics: its tables come from org.mozilla.intl.chardet.Big5Statistics.
package app.crawler;

public class DistributionAnalysisB extends DistributionAnalysis {
	public DistributionAnalysisB() { super(new org.mozilla.intl.chardet.Big5Statistics()); }
}
