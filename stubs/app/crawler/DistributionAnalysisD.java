// Stand-in for jchardet's EUC-JP statistics: its tables come from org.mozilla.intl.chardet.EUCJPStatistics.
package app.crawler;

public class DistributionAnalysisD extends DistributionAnalysis {
	public DistributionAnalysisD() { super(new org.mozilla.intl.chardet.EUCJPStatistics()); }
}
