/*
 * Persists one crawl run log for a site as a detachable JDO row with a datastore-generated id. The
 * log holds task and queue names, a rate, six Integer counters and creation, update and finish
 * dates. The class only stores values: the counters are written through setters by other code, and
 * each starts null on a new instance.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_CrawlDataLogTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 15174701138993L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String taskName;
	private String queueName;
	private Integer rate;
	/**
	 * This and the five counters below it are boxed Integers that start null. Code that adds to
	 * one through getX() + 1 must set it first, or unboxing throws NullPointerException.
	 */
	private Integer dataCount;
	private Integer deploySuccess;
	private Integer urlException;
	private Integer rulesError;
	private Integer urlQueueIn;
	private Integer urlQueueOut;
	private Date createDate;
	private Date updateDate;
	/**
	 * Kept apart from updateDate, so setting one never changes the other, and each must be written
	 * explicitly.
	 */
	private Date finishDate;

	public Crawler_CrawlDataLogTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }
	public String getQueueName() { return queueName; }
	public void setQueueName(String queueName) { this.queueName = queueName; }
	public Integer getRate() { return rate; }
	public void setRate(Integer rate) { this.rate = rate; }
	public Integer getDataCount() { return dataCount; }
	public void setDataCount(Integer dataCount) { this.dataCount = dataCount; }
	public Integer getDeploySuccess() { return deploySuccess; }
	public void setDeploySuccess(Integer deploySuccess) { this.deploySuccess = deploySuccess; }
	public Integer getUrlException() { return urlException; }
	public void setUrlException(Integer urlException) { this.urlException = urlException; }
	public Integer getRulesError() { return rulesError; }
	public void setRulesError(Integer rulesError) { this.rulesError = rulesError; }
	public Integer getUrlQueueIn() { return urlQueueIn; }
	public void setUrlQueueIn(Integer urlQueueIn) { this.urlQueueIn = urlQueueIn; }
	public Integer getUrlQueueOut() { return urlQueueOut; }
	public void setUrlQueueOut(Integer urlQueueOut) { this.urlQueueOut = urlQueueOut; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
	public Date getFinishDate() { return finishDate; }
	public void setFinishDate(Date finishDate) { this.finishDate = finishDate; }
}
