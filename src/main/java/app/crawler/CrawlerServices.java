/*
 * Builds one instance each of a set of CrawlRule filters plus a FileSaveHandler when constructed,
 * then hands out those same shared instances through getters. Seven of the components,
 * FileSaveHandler included, receive the business object and the rest are built with no arguments.
 * Nothing is replaced after construction, so each getter always returns the object it was given
 * here.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

public final class CrawlerServices {
	/**
	 * Seventeen Filter3<CrawlRule> fields follow. Each field name is only a label: the class
	 * assigned to it in the constructor decides what the getter returns.
	 */
	private Filter3<CrawlRule> logLister;
	private Filter3<CrawlRule> logTypeIndex;
	private Filter3<CrawlRule> logStatusIndex;
	private Filter3<CrawlRule> logPurger;
	private Filter3<CrawlRule> logTimeline;
	private Filter3<CrawlRule> logSummary;
	private Filter3<CrawlRule> logRetrier;
	private Filter3<CrawlRule> logArchiver;
	private Filter3<CrawlRule> logNotifier;
	private Filter3<CrawlRule> logSyncer;
	private Filter3<CrawlRule> logCounter;
	private Filter3<CrawlRule> logCleaner;
	private Filter3<CrawlRule> logExporter;
	private Filter3<CrawlRule> logFilter;
	private Filter3<CrawlRule> logReader;
	private Filter3<CrawlRule> logMerger;
	private Filter3<CrawlRule> logIndexer;
	private FileSaveHandler logsFacade;
	/**
	 * Every component is created eagerly here, so the business object must already be usable by
	 * the constructors that take it.
	 */
	public CrawlerServices(CrawlerBusiness2 business){
		logReader = new NestedFetchHandler(business);
		logFilter = new LogCleaner();
		logCleaner=new LabelFilter(business);
		logExporter=new CustomPluginProcessor(business);
		logCounter = new ImageOcrFilter(business);
		logLister = new HtmlTagFilter();
		logTypeIndex = new RegexExtractFilter();
		logStatusIndex = new ContainTextFilter();
		logPurger = new TextContainsFilter();
		logTimeline = new LogTimeline();
		logSummary = new ValueLengthFilter();
		logRetrier = new ContentReplaceHandler();
		logArchiver = new UrlAbsoluteFilter();
		logNotifier = new DefaultValueFilter(business);
		logSyncer = new ExpressionFilter(business);
		logMerger = new LogMerger();
		logIndexer = new PlaceholderReplacer();
		// The only non-Filter3 component; it is exposed through getLogsFacade.
		logsFacade = new FileSaveHandler(business);
	}
	/**
	 * Returns the shared NestedFetchHandler built in the constructor, not a new instance per call.
	 */
	public Filter3<CrawlRule> getLogReader() {
		return logReader;
	}
	public Filter3<CrawlRule> getLogFilter() {
		return logFilter;
	}
	
	public Filter3<CrawlRule> getLogCleaner() {
		return logCleaner;
	}
	public Filter3<CrawlRule> getLogExporter() {
		return logExporter;
	}
	public Filter3<CrawlRule> getLogCounter() {
		return logCounter;
	}
	/**
	 * Returns the HtmlTagFilter instance, whatever the getter's name suggests.
	 */
	public Filter3<CrawlRule> getLogLister() {
		return logLister;
	}
	public Filter3<CrawlRule> getLogTypeIndex() {
		return logTypeIndex;
	}
	public Filter3<CrawlRule> getLogStatusIndex() {
		return logStatusIndex;
	}
	public Filter3<CrawlRule> getLogPurger() {
		return logPurger;
	}
	public Filter3<CrawlRule> getLogTimeline() {
		return logTimeline;
	}
	public Filter3<CrawlRule> getLogSummary() {
		return logSummary;
	}
	public Filter3<CrawlRule> getLogRetrier() {
		return logRetrier;
	}
	public Filter3<CrawlRule> getLogArchiver() {
		return logArchiver;
	}
	public Filter3<CrawlRule> getLogNotifier() {
		return logNotifier;
	}
	public Filter3<CrawlRule> getLogSyncer() {
		return logSyncer;
	}
	public Filter3<CrawlRule> getLogMerger() {
		return logMerger;
	}
	public Filter3<CrawlRule> getLogIndexer() {
		return logIndexer;
	}
	/**
	 * Returns the shared FileSaveHandler, which holds the same business object as the filters that
	 * take one.
	 */
	public FileSaveHandler getLogsFacade() {
		return logsFacade;
	}
	
}
