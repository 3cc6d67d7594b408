package app.crawler;

// Stand-in for jchardet's Big5 statistics: its tables come from org.mozilla.intl.chardet.Big5Statistics.
public class DistributionAnalysisB extends DistributionAnalysis {
	public DistributionAnalysisB() { super(new org.mozilla.intl.chardet.Big5Statistics()); }
}
