/*
 * Mutable holder for one crawl rule: page content, the crawled URL, the strings that mark the
 * start and end of an area, and an end position, all set and read through plain accessors.
 */
package app.crawler;

public class CrawlRule {
	
	private String content;
	
	private String crawlUrl;
	
	private String areaStartString;
	// 规则结束字符串
	private String areaEndString;
	
	/**
	 * Stays zero until setEndPosition is called.
	 */
	private int endPosition;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getAreaStartString() {
		return areaStartString;
	}

	public void setAreaStartString(String areaStartString) {
		this.areaStartString = areaStartString;
	}

	public String getAreaEndString() {
		return areaEndString;
	}

	public void setAreaEndString(String areaEndString) {
		this.areaEndString = areaEndString;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

}
