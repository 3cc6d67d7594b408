// Stand-in for jchardet's EUC statistics (org.mozilla.intl.chardet.nsEUCStatistics): the typical first- and
// second-byte frequencies of one encoding and their weights, scored by CharsetProber's distribution analysis.
package app.crawler;

import org.mozilla.intl.chardet.nsEUCStatistics;

public abstract class DistributionAnalysis {
	private final nsEUCStatistics statistics;

	DistributionAnalysis(nsEUCStatistics statistics) {
		this.statistics = statistics;
	}

	public float[] getCharToOrder() { return statistics.mFirstByteFreq(); }

	public float getTypicalRatio() { return statistics.mFirstByteWeight(); }

	public float[] getFreqTable() { return statistics.mSecondByteFreq(); }

	public float getTypicalSamples() { return statistics.mSecondByteWeight(); }
}
