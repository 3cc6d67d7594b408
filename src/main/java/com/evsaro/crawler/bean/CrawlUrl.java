package com.evsaro.crawler.bean;

/**
 * Both fields may be null, since id is a boxed Long.
 */
public class CrawlUrl {

	private Long id;
	private String url;

	public CrawlUrl(Long id, String url) {
		this.id = id;
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
