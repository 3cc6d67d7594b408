/*
 * Detects a byte stream's charset by passing each byte to a list of candidate verifiers chosen by
 * a language set. Candidates that reject the input are dropped, and the subclass's reportCharset
 * is called once one is confirmed, only one is left, or only one with isPacked() false remains. If
 * several candidates with distribution analysers remain, the smallest CharDistributionAnalyzer
 * distance picks the result. The expected order is construction (which resets), repeated
 * handleData calls, then dataEnd. activeIndexes and probeStates are compacted together as
 * candidates drop out.
 */
package app.crawler;

/**
 * 探测字节流编码的抽象类，探测结果通过 reportCharset 通知子类。
 * 当多个 EUC 类编码同时有效时，借助字符分布分析进行区分。
 */
public abstract class CharsetProber {
	public static final int LANG_SET_0 = 0;
	public static final int LANG_SET_1 = 1;
	public static final int LANG_SET_2 = 2;
	public static final int LANG_SET_3 = 3;
	public static final int LANG_SET_4 = 4;
	public static final int LANG_SET_5 = 5;
	/**
	 * Value 6 fails the 0 to 5 range check in selectLanguageSet, so passing it selects LANG_SET_0.
	 */
	public static final int LANG_SET_6 = 6;
	/**
	 * Sizes probeStates and activeIndexes; the largest built-in set, LANG_SET_0, has 15
	 * candidates.
	 */
	public static final int MAX_PROBERS = 16;
	
	/**
	 * 多种编码探测类集合
	 */
	AbstractPixelReader[] probers;
	/**
	 * EUC 编码分布分析类集合，与 probers 按下标对应
	 */
	DistributionAnalysis[] eucProbers;
	
	public CharsetProber() {
		// Field initialisers for analyzer and the state arrays run before this body even though
		// they appear later in the source, so reset can use them here.
		this.selectLanguageSet(LANG_SET_0);
		this.reset();
		
	}
	public CharsetProber(int lang) {
		this.selectLanguageSet(lang);
		this.reset();
	}
	public CharsetProber(int aItems, AbstractPixelReader[] aVerifierSet, DistributionAnalysis[] aStatisticsSet) {
		// A null statistics array turns EUC analysis off; aItems becomes probeCount and reset
		// indexes the 16-slot arrays up to it, so it must not exceed MAX_PROBERS or the verifier
		// array length.
		this.hasEucProbers = (aStatisticsSet!=null) ;
		this.eucProbers = aStatisticsSet;
		this.probers = aVerifierSet;
		this.probeCount = aItems;
		this.reset();
	}
	//分析数据
	CharDistributionAnalyzer analyzer = new CharDistributionAnalyzer();
	
	/**
	 * 各候选探测类的当前状态
	 */
	byte[] probeStates = new byte[MAX_PROBERS];
	
	/**
	 * 存放仍有效的候选探测类在数组probers中的位置
	 */
	int[] activeIndexes = new int[MAX_PROBERS];
	/**
	 * 当前仍有效的候选探测类数量
	 */
	int activeCount;
	/**
	 * 探测类总数
	 */
	int probeCount;
	/**
	 * 是否已得出结果
	 */
	boolean done;
	/**
	 * 是否需要进行 EUC 分布分析
	 */
	boolean eucAnalysisNeeded;
	/**
	 * 是否存在 EUC 分布分析类
	 */
	boolean hasEucProbers;

	public void reset() {
		// Restores every candidate: slot i points at prober i with state 0, and EUC analysis is
		// re-enabled only if analysers exist.
		this.eucAnalysisNeeded = this.hasEucProbers;
		this.done = false;
		this.activeCount = this.probeCount;
		for (int i = 0; i < this.activeCount; i++) {
			probeStates[i] = 0;
			activeIndexes[i] = i;
		}
		
		this.analyzer.reset();
	}
	/**
	 * 选择语言编码用于探测
	 * @param currVerSet 语言集合，超出范围时使用 LANG_SET_0
	 */
	protected void selectLanguageSet(int currVerSet) {
		int idx = 0;
		int currVerifierSet;
		
		// Accepts 0 to 5; anything else, such as -1 or 6, falls back to LANG_SET_0.
		if((currVerSet >= 0) && (currVerSet < LANG_SET_0+6)) {
			currVerifierSet = currVerSet;
		} else {
			currVerifierSet = LANG_SET_0;
		}
		
		this.probers = null;
		this.eucProbers = null;
		
		if (currVerifierSet == LANG_SET_4) {
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberB(), new ProberC(), 
					new ProberD(), new ProberE(), new ProberF(), new ProberG()};
			// eucProbers lines up with probers by index, and a null entry means that candidate has
			// no distribution analyser.
			this.eucProbers = new DistributionAnalysis[]{null, new DistributionAnalysisB(), null, 
					new DistributionAnalysisC(), null, null, null };
		} else if (currVerifierSet == LANG_SET_5) {
			// Sets 5, 3 and 1 leave eucProbers null, so hasEucProbers is false and EUC analysis
			// never runs for them.
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberH(), new ProberI(), new ProberE(), new ProberF(), new ProberG()};
			
		} else if (currVerifierSet == LANG_SET_3) {
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberJ(), new ProberK(), new ProberC(), new ProberL(), new ProberE(), new ProberF(), 
					new ProberG()};
		} else if (currVerifierSet == LANG_SET_1) {
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberM(), new ProberN(), new ProberO(), new ProberE(), new ProberF(), new ProberG()};
		} else if (currVerifierSet == LANG_SET_2) {
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberJ(), new ProberK(), new ProberB(), new ProberC(), new ProberL(), new ProberD(), 
					new ProberE(), new ProberF(), new ProberG()};
			this.eucProbers = new DistributionAnalysis[]{null, new DistributionAnalysisA(), null, new DistributionAnalysisB(), null, null, new DistributionAnalysisC(), 
					null, null, null};
		}else if(currVerifierSet == LANG_SET_0) {
			this.probers = new AbstractPixelReader[]{new ProberA(), new ProberM(),new ProberN(), new ProberO(), new ProberH(),new ProberI(),new ProberB(),
					new ProberD(), new ProberJ(), new ProberK(), new ProberC(), new ProberL(), new ProberE(), new ProberF(), new ProberG()};
			this.eucProbers = new DistributionAnalysis[]{null, null, new DistributionAnalysisD(), null, new DistributionAnalysisE(), null, new DistributionAnalysisB(), new DistributionAnalysisC(), 
					new DistributionAnalysisA(), null, null, null, null, null, null};
		}
		this.hasEucProbers = (this.eucProbers != null );
		this.probeCount = this.probers.length;
	}
	
	/**
	 * 每判断出字符集编码即调用
	 * @param charSet
	 */
	public abstract void reportCharset(String charSet);
	
	/**
	 * 处理一段数据，逐字节更新各候选探测类的状态并剔除不符合的编码
	 * @param aBuf
	 * @param len
	 * @return 是否已得出结果
	 */
	public boolean handleData(byte[] aBuf, int len) {
		 
		for (int i = 0; i < len; i++) {
			byte b = aBuf[i];
			// j only advances when a candidate survives, so a candidate swapped into slot j after
			// an elimination is fed the same byte.
			for (int j = 0; j < this.activeCount; ) {
				byte st = AbstractPixelReader.readPixel(this.probers[this.activeIndexes[j]], b, this.probeStates[j]);
				// 2：已确定为该编码
				if (st == 2) {
					// A confirmed match ends processing at once; the remaining bytes and EUC
					// analysis are skipped.
					this.reportCharset(this.probers[this.activeIndexes[j]].getFormat());
					this.done = true;
					return this.done;
				}
				// 1：排除该编码，用末尾的候选填补其位置
				if (st == 1) {
					this.activeCount--;
					if (j < this.activeCount) {
						// probeStates is indexed by slot, so the state moves with the index; with
						// active [0,1,2] and slot 0 rejecting, the count becomes 2 and slot 0
						// takes prober 2 and its state.
						this.activeIndexes[j] = this.activeIndexes[this.activeCount];
						this.probeStates[j] = this.probeStates[this.activeCount];
					}
				} else
					this.probeStates[j++] = st;
			}
			
			// Checked after every byte; with zero candidates left, done is set but nothing is
			// reported.
			if (this.activeCount <= 1) {
				if (1 == this.activeCount) {
					this.reportCharset(this.probers[this.activeIndexes[0]].getFormat());
				}
				this.done = true;
				return this.done;
			} else {
				int nonUCS2Num = 0;
				int nonUCS2Idx = 0;
				for (int j = 0; j < this.activeCount; j++) {
					// With two or more candidates left, a single one whose isPacked() is false is
					// reported as the result.
					if ((!this.probers[this.activeIndexes[j]].isPacked())
							&& (!this.probers[this.activeIndexes[j]].isPacked())) {
						nonUCS2Num++;
						nonUCS2Idx = j;
					}
				}

				if (1 == nonUCS2Num) {
					this.reportCharset(this.probers[this.activeIndexes[nonUCS2Idx]].getFormat());
					this.done = true;
					return this.done;
				}
			}
		}
		//进行 EUC 分布分析
		if (this.eucAnalysisNeeded) {
			// Reached only when the whole buffer was walked without a decision.
			this.feedEucAnalysis(aBuf, len);
		}
		return this.done;
	}
	/**
	 * 数据结束时调用，尽量从剩余候选中给出结果
	 */
	public void dataEnd() {
		// After a decision, nothing more is done.
		if (this.done) {
			return;
		}
		//剩余两个候选且其中一个为GB18030时，取另一个
		if (this.activeCount == 2) {
			// With exactly two left and one reporting GB18030, the other is chosen; other pairs go
			// on to EUC analysis.
			if (this.probers[this.activeIndexes[0]].getFormat().equals("GB18030")) {
				this.reportCharset(this.probers[this.activeIndexes[1]].getFormat());
				this.done = true;
			} else if (this.probers[this.activeIndexes[1]].getFormat().equals("GB18030")) {
				this.reportCharset(this.probers[this.activeIndexes[0]].getFormat());
				this.done = true;
			}
		}
		if (this.eucAnalysisNeeded) {
			// Null data with the last-chance flag set lets the analyser decide on the data it
			// already holds.
			this.runEucAnalysis(null, 0, true);
		}
	}

	public void feedEucAnalysis(byte[] aBuf, int aLen) {
		this.runEucAnalysis(aBuf, aLen, false);
	}

	public void runEucAnalysis(byte[] aBuf, int aLen, boolean aLastChance) {
		
		int possibleCandidateNum = 0;
		int eucNum = 0;

		// eucNum counts active candidates with an analyser; possibleCandidateNum counts those with
		// isPacked() false and a format other than GB18030.
		for (int j = 0; j < this.activeCount; j++) {
			if (null != this.eucProbers[this.activeIndexes[j]]) {

				eucNum++;
			}
			if ((! this.probers[this.activeIndexes[j]].isPacked()) 
					&& (!this.probers[this.activeIndexes[j]].getFormat().equals("GB18030"))) {
				possibleCandidateNum++;
			}
		}

		// Once fewer than two analysed candidates remain, this flag goes false and stays so until
		// reset; the analyser's result can also switch it off.
		this.eucAnalysisNeeded = (eucNum > 1);
		if (this.eucAnalysisNeeded) {
			this.eucAnalysisNeeded = this.analyzer.handleBytes(aBuf, aLen);
			

			if (((aLastChance) && (this.analyzer.hasMultipleChars())) || (this.analyzer.hasEnoughData())) {
				
				// A verdict is given only when the two counts match, for example 3 analysed
				// candidates and 3 counted ones.
				if (eucNum == possibleCandidateNum) {

					this.analyzer.computeFrequencies();

					int bestIdx = -1;
					int eucCnt = 0;
					float bestScore = 0.0F;

					// 选取分布距离最小的编码
					for (int j = 0; j < this.activeCount; j++) {
						// Big5 candidates are never scored, so if only they hold analysers,
						// bestIdx stays -1 and nothing is reported.
						if ((null != this.eucProbers[this.activeIndexes[j]]) && (!this.probers[this.activeIndexes[j]].getFormat().equals("Big5"))) {

							float score = this.analyzer.totalDistance(this.eucProbers[this.activeIndexes[j]].getCharToOrder(),
									this.eucProbers[this.activeIndexes[j]].getTypicalRatio(),
									this.eucProbers[this.activeIndexes[j]].getFreqTable(), 
									this.eucProbers[this.activeIndexes[j]].getTypicalSamples());
							
							// The first scored candidate is taken outright, and later ones only
							// with a strictly lower distance; scores 0.4, 0.2, 0.2 pick the
							// second.
							if ((0 == eucCnt++) || (bestScore > score)) {

								bestScore = score;
								bestIdx = j;
							}
						}
					}

					if (bestIdx >= 0) {

						this.reportCharset(this.probers[this.activeIndexes[bestIdx]].getFormat());
						this.done = true;
					}
				}
			}
		}
	}
	
	public String[] getProbableCharsets() {
		
		// With no candidates left, the single entry "nomatch" is returned instead of an empty
		// array.
		if(this.activeCount<=0) {
			String[] nomatch = new String[1];
			nomatch[0] = "nomatch";
			return nomatch;
		}
		
		String ret[] = new String[activeCount];
		// Order follows the slots, which swaps during elimination have reshuffled.
		for (int i = 0; i < activeCount; i++) {
			ret[i] = probers[activeIndexes[i]].getFormat();
		}
		return ret;
	}
}
