/*
 * Carries the page request of the crawled-data list: the site, the start index and page size, and
 * optional creation-time bounds.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

/**
 * A page of crawled data to list: the site, the range and the creation time bounds.
 */
public class CrawlDataVo implements Serializable {

	private static final long serialVersionUID = -1730981147264409921L;

	private Long siteId;
	/**
	 * All fields are wrapper types, so a value that was never set reads as null.
	 */
	private Integer startIndex;
	private Integer size;
	/**
	 * searchStarttime and searchEndtime are passed, with the site and range, to
	 * CrawlDataService3.listCrawlDataByPage.
	 */
	private Date searchStarttime;
	private Date searchEndtime;

	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Integer getStartIndex() { return startIndex; }
	public void setStartIndex(Integer startIndex) { this.startIndex = startIndex; }
	public Integer getSize() { return size; }
	public void setSize(Integer size) { this.size = size; }
	public Date getSearchStarttime() { return searchStarttime; }
	public void setSearchStarttime(Date searchStarttime) { this.searchStarttime = searchStarttime; }
	public Date getSearchEndtime() { return searchEndtime; }
	public void setSearchEndtime(Date searchEndtime) { this.searchEndtime = searchEndtime; }
}
