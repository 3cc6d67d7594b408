/*
 * Mutable state for one page parse. It extends the app.crawler CrawlRule base, keeping the page
 * URL and HTML in inherited fields. On top of that it adds the request form, the HTTP result, the
 * CSS and XPath extractors, the public-value rows, a stop flag and the star-list counters, which
 * callers set and read.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one page parse: the page text (content), its URL (crawlUrl), the selectors, the public
 * values copied into every row and the "[*]" list counters.
 */
public class ParseState extends app.crawler.CrawlRule {

	private String parentUrl;
	private Long articleId;
	private CrawlTask2 form;
	private HttpResult response;
	private HtmlExtractor cssParser;
	private HtmlExtractor xPathParser;
	/**
	 * Starts as an empty list, so it is non-null unless setPublicDataList is given null; its
	 * element type is the imported bean CrawlRule, not the superclass.
	 */
	private List<CrawlRule> initialData = new ArrayList<CrawlRule>();
	private boolean requiredMissing;
	private int starCount;
	private String starPath;
	private int starIndex;

	public void setBaseUrl(String baseUrl) {
		// Stored as the inherited crawlUrl, which getUrl reads back.
		setCrawlUrl(baseUrl);
	}

	public String getUrl() {
		return getCrawlUrl();
	}

	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public void setHtml(String html) {
		// Stored as the inherited content field.
		setContent(html);
	}

	public CrawlTask2 getForm() {
		return form;
	}

	public void setForm(CrawlTask2 form) {
		this.form = form;
	}

	public HttpResult getResponse() {
		return response;
	}

	public void setResponse(HttpResult response) {
		this.response = response;
	}

	public HtmlExtractor getCssParser() {
		return cssParser;
	}

	/**
	 * The setter names differ from the getter names: this one fills cssParser, and the XPath one
	 * below fills xPathParser.
	 */
	public void setCssPathSelectService(HtmlExtractor cssParser) {
		this.cssParser = cssParser;
	}

	public HtmlExtractor getXPathParser() {
		return xPathParser;
	}

	public void setXPathSelectService(HtmlExtractor xPathParser) {
		this.xPathParser = xPathParser;
	}

	public List<CrawlRule> getInitialData() {
		return initialData;
	}

	public void setPublicDataList(List<CrawlRule> publicDataList) {
		// Keeps the caller's list itself, so later changes to that list show here.
		this.initialData = publicDataList;
	}

	/**
	 * True when the last pass stopped on an empty required field.
	 */
	public boolean isStopped() {
		// Reads the flag that setRequiredMissing sets.
		return requiredMissing;
	}

	public void setRequiredMissing(boolean requiredMissing) {
		this.requiredMissing = requiredMissing;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public String getStarPath() {
		return starPath;
	}

	public void setStarPath(String starPath) {
		this.starPath = starPath;
	}

	public int getStarIndex() {
		return starIndex;
	}

	public void setStarIndex(int starIndex) {
		this.starIndex = starIndex;
	}
}
