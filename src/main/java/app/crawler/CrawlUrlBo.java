/*
 * Serializable holder of a crawl URL's id, site, URL text, integer status and creation and update
 * dates, filled through setters only.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

/**
 * A crawl URL as listed to the page.
 */
public class CrawlUrlBo implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long siteId;
	private String url;
	private Integer status;
	private Date createDate;
	private Date updateDate;

	public void setId(Long id) { this.id = id; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public void setUrl(String url) { this.url = url; }
	public void setStatus(Integer status) { this.status = status; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
