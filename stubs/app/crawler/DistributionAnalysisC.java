// Stand-in for jchardet's EUC-TW statistics: its tables come from org.mozilla.intl.chardet.EUCTWStatistics.
package app.crawler;

public class DistributionAnalysisC extends DistributionAnalysis {
	public DistributionAnalysisC() { super(new org.mozilla.intl.chardet.EUCTWStatistics()); }
}
