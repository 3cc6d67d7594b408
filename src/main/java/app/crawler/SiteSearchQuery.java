/*
 * Serializable holder for a site id, a paging window (startIndex, size) and a search time range;
 * the only constructor takes all five values.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

public class SiteSearchQuery implements Serializable {
	private static final long serialVersionUID = 2549556428203541782L;
	private Long siteId;
	private Integer startIndex;
	private Integer size;
	/**
	 * The Date fields keep the reference passed in, so later changes to that Date object also
	 * change this query.
	 */
	private Date searchStarttime;
	private Date searchEndtime;
	
	/**
	 * No checks are made: null values, a negative size or an end time before the start time are
	 * kept as given.
	 */
	public SiteSearchQuery(Long siteId, Integer startIndex, Integer size, Date searchStarttime, Date searchEndtime) {
		this.siteId = siteId;
		this.startIndex = startIndex;
		this.size = size;
		this.searchStarttime = searchStarttime;
		this.searchEndtime = searchEndtime;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Date getSearchStarttime() {
		return searchStarttime;
	}

	public void setSearchStarttime(Date searchStarttime) {
		this.searchStarttime = searchStarttime;
	}

	public Date getSearchEndtime() {
		return searchEndtime;
	}

	public void setSearchEndtime(Date searchEndtime) {
		this.searchEndtime = searchEndtime;
	}
}
