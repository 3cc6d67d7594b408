/*
 * Serializable value holder of one spider node's settings, filled by the constructor and read
 * through getters. SiteSpiderService builds it with a null id in create and with the node's id in
 * update.
 */
package app.crawler;

import java.io.Serializable;

/**
 * A spider node (crawl bot) as the siteSpiderService action passes it to the API.
 */
public class SiteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String url;
	private Integer rate;
	private String status;
	private String rpcAuth;
	private String ver;
	private String project;
	private String key;

	/**
	 * No argument is checked; all eight are stored as given.
	 */
	public SiteInfo(Long id, String url, Integer rate, String status, String rpcAuth, String ver, String project, String key) {
		this.id = id;
		this.url = url;
		this.rate = rate;
		this.status = status;
		this.rpcAuth = rpcAuth;
		this.ver = ver;
		this.project = project;
		this.key = key;
	}

	public Long getId() { return id; }
	public String getUrl() { return url; }
	public Integer getRate() { return rate; }
	public String getStatus() { return status; }
	public String getRpcAuth() { return rpcAuth; }
	public String getVer() { return ver; }
	public String getProject() { return project; }
	public String getKey() { return key; }
}
