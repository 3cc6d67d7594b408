// Stand-in for jchardet's EUC-KR statistics: its tables come from org.mozilla.intl.chardet.EUCKRStatistics.
package app.crawler;

public class DistributionAnalysisE extends DistributionAnalysis {
	public DistributionAnalysisE() { super(new org.mozilla.intl.chardet.EUCKRStatistics()); }
}
