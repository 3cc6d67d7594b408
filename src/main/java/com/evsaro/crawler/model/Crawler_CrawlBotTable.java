/*
 * Persists one crawl bot entry as a detachable JDO row with a datastore-generated id. The entry
 * holds a URL, rate, status, RPC auth string, key, version, project, remark and two dates. It can
 * be built empty for the persistence layer, or through a short constructor that fills only the
 * first five fields.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_CrawlBotTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 22045470822099L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Column(jdbcType = "CLOB")
	private String url;
	/**
	 * Boxed Integer that is null on a new instance unless the constructor or setter supplies it.
	 * Unboxing it while unset throws NullPointerException.
	 */
	private Integer rate;
	private String status;
	private String rpcAuth;
	/**
	 * Maps the field to column KEY_VALUE instead of a column named after the field. Raw SQL must
	 * use KEY_VALUE, while JDOQL queries still use the field name key.
	 */
	@Column(name = "KEY_VALUE")
	private String key;
	private String ver;
	private String project;
	@Column(jdbcType = "CLOB")
	private String remark;
	private Date createDate;
	private Date updateDate;

	public Crawler_CrawlBotTable() {
	}

	/**
	 * Fills only id, url, rate, status and rpcAuth. The key, ver, project and remark fields and
	 * both dates stay null until their setters are called.
	 */
	public Crawler_CrawlBotTable(Long id, String url, Integer rate, String status, String rpcAuth) {
		this.id = id;
		this.url = url;
		this.rate = rate;
		this.status = status;
		this.rpcAuth = rpcAuth;
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public Integer getRate() { return rate; }
	public void setRate(Integer rate) { this.rate = rate; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getRpcAuth() { return rpcAuth; }
	public void setRpcAuth(String rpcAuth) { this.rpcAuth = rpcAuth; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getProject() { return project; }
	public void setProject(String project) { this.project = project; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
