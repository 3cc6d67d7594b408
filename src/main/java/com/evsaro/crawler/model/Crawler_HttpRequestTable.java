/*
 * Holds a named set of HTTP request settings as a JDO-persistent record: user agent, method,
 * encoding, timeout, headers and a uuid, with timestamps. The constructor sets each field except
 * requestHeaders, which is filled only through its setter. The headers are serialized and left out
 * of the default fetch group, so they are present on a detached copy only if they were loaded
 * first.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import com.evsaro.common.datastore.Text;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_HttpRequestTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompilation with a compatible
	 * layout.
	 */
	private static final long serialVersionUID = 5041575679431L;

	/**
	 * Assigned by the identity column when the object is first stored; null on a new instance.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String name;
	/**
	 * Mapped to a CLOB so that long user-agent strings fit.
	 */
	@Column(jdbcType = "CLOB")
	private String userAgent;
	private String method;
	private String encoding;
	/**
	 * Boxed with no unit defined here; null means unset, and unboxing null throws
	 * NullPointerException.
	 */
	private Integer timeout;
	/**
	 * Serialized into one column and not loaded with the default fetch group, so it must be
	 * fetched while the object is attached to be readable after detaching.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text requestHeaders;
	/**
	 * A plain string supplied by callers; this class neither generates it nor checks that it is
	 * unique.
	 */
	private String uuid;
	private Date createDate;
	private Date updateDate;

	public Crawler_HttpRequestTable() {
	}

	/**
	 * Unlike the field order, uuid comes last, after the two dates, and requestHeaders stays null
	 * until setRequestHeaders is called.
	 */
	public Crawler_HttpRequestTable(Long id, String name, String userAgent, String method, String encoding, Integer timeout, Date createDate, Date updateDate, String uuid) {
		this.id = id;
		this.name = name;
		this.userAgent = userAgent;
		this.method = method;
		this.encoding = encoding;
		this.timeout = timeout;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.uuid = uuid;
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUserAgent() { return userAgent; }
	public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
	public String getMethod() { return method; }
	public void setMethod(String method) { this.method = method; }
	public String getEncoding() { return encoding; }
	public void setEncoding(String encoding) { this.encoding = encoding; }
	public Integer getTimeout() { return timeout; }
	public void setTimeout(Integer timeout) { this.timeout = timeout; }
	public Text getRequestHeaders() { return requestHeaders; }
	public void setRequestHeaders(Text requestHeaders) { this.requestHeaders = requestHeaders; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
