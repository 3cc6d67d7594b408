package app.crawler;

/**
 * Counts high bytes 0xA1–0xFE as lead/trail pairs, giving 94 slots per position.
 */
public class CharDistributionAnalyzer {
	//统计字(按两个字节为集合)出现的次数
	public int[] firstByteCounts;//第一个字匹配到的次数
	public int[] secondByteCounts;//第二个字匹配到的次数
	int totalChars;//字符总库
	public float[] firstByteFreqs;//第一个匹配到的频率
	public float[] secondByteFreqs;//第二个匹配到的频率
	/**
	 * 0 waits for a lead byte, 2 waits for a trail byte, and 1 is an error that sticks until
	 * reset().
	 */
	int state;

	int minSampleCount = 200;

	public CharDistributionAnalyzer() {
		firstByteCounts  = new int[94];
		secondByteCounts = new int[94];
		totalChars  = 0;
		firstByteFreqs  = new float[94];
		secondByteFreqs = new float[94];
		reset();
	}

	public void reset() {
		totalChars = 0;
		state      = 0;
		for (int i = 0; i < 94; i++) {
			firstByteCounts [i] = secondByteCounts[i] = 0;
		}
	}

	/*
	 * true once more than minSampleCount chars have been counted
	 */
	boolean hasEnoughData() {
		return totalChars > minSampleCount;
	}

	boolean hasMultipleChars()
	{
		return totalChars>1;
	}



	/**
	 * 	feed a block of data and do distribution analysis
	 * @param aIn
	 * @param aLen
	 * @return false once an invalid byte sequence was seen
	 */
	boolean handleBytes(byte[] aIn, int aLen)
	{
		// run through the buffer, record every double byte char we found
		if (state == 1)
		{
			return false; // already in error state, so skip statistics
		}
		int i = 0;
		int p = 0;
		for (; i < aLen && 1 != state;)
		{
			switch (state)
			{
			case 0:
				// Bytes below 0x80 between pairs are skipped without counting.
				if ((aIn[p] & 0x80) != 0)
				{
					if (0xFF != (0xFF & aIn[p]) && 0xA1 <= (0xFF & aIn[p]))
					{
						// Counts bytes rather than pairs; the lead and the trail are each added.
						totalChars++;
						// The index runs from 0 to 93, since 0xFE - 0xA1 = 93.
						firstByteCounts[(0xFF & aIn[p]) - 0xA1]++;
						state = 2;
					}
					else
					{
						state = 1;
					}
				}
				break;
			case 1://error state, bytes are not handled
				break;
			case 2:
				if ((aIn[p] & 0x80) != 0)
				{
					if (0xFF != (0xFF & aIn[p]) && 0xA1 <= (0xFF & aIn[p]))
					{
						totalChars++;
						secondByteCounts[(0xFF & aIn[p]) - 0xA1]++;
						state = 0;
					}
					else
					{
						state = 1;
					}
				}
				else
				{
					// A byte below 0x80 right after a lead byte is an error.
					state = 1;
				}
				break;
			default:
				state = 1;
			}
			i++;
			p++;
		}
		return (1 != state);
	}

	/*
	 * calculates first byte and second byte distribution frequency
	 * into firstByteFreqs and secondByteFreqs
	 */
	void computeFrequencies()
	{
		for (int i = 0; i < 94; i++)
		{
			// With totalChars 0 these become NaN, so call this only after counting.
			float webFirstByteFreq  = (float)firstByteCounts[i]/totalChars;
			firstByteFreqs[i]       = webFirstByteFreq;
			float webSecondByteFreq = (float)secondByteCounts[i]/totalChars;
			secondByteFreqs[i]      = webSecondByteFreq;
		}
	}

	/**
	 * return weighted distance to typical distribution of the given data set
	 * @param aFirstByteFreq
	 * @param aFirstByteWeight
	 * @param aSecondByteFreq
	 * @param aSecondByteWeight
	 * @return
	 */
	float totalDistance(float[] aFirstByteFreq, float aFirstByteWeight, float[] aSecondByteFreq, float aSecondByteWeight)
	{
		float firstFactor  = aFirstByteWeight *vectorDistance(aFirstByteFreq,  firstByteFreqs);
		float secondFactor = aSecondByteWeight*vectorDistance(aSecondByteFreq, secondByteFreqs);
		return firstFactor + secondFactor;
	}

	float vectorDistance(float[] aFreq1, float[] aFreq2)
	{
		float sum  = 0.0f;
		for (int i = 0; i < 94; i++)
		{
			float f = aFreq1[i] - aFreq2[i]; sum += f * f;
		}
		// Euclidean distance scaled by 1/94. For vectors differing only by 0.94 in one slot, the
		// result is 0.94/94 = 0.01.
		return (float) Math.sqrt(sum) / 94.0f;
	}
}
