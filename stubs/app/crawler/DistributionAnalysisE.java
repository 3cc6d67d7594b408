package app.crawler;

// Stand-in for jchardet's EUC-KR statistics: its tables come from org.mozilla.intl.chardet.EUCKRStatistics.
public class DistributionAnalysisE extends DistributionAnalysis {
	public DistributionAnalysisE() { super(new org.mozilla.intl.chardet.EUCKRStatistics()); }
}
