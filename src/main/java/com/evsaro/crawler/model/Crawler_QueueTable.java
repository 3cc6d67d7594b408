/*
 * JDO-mapped row holding a named queue's settings: rate with its rateUnit, bucketSize,
 * maxConcurrent, two further integers num and sec, and creation and update dates. Callers build it
 * either with the no-arg constructor and setters or with the six-argument constructor, then
 * persist it through the datastore, which fills id. Every numeric field is a boxed Integer, so an
 * unset value is null and must be checked before unboxing.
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
public class Crawler_QueueTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 15995614850383L;

	/**
	 * Identity strategy: the datastore generates id on insert, and a new instance has a null id
	 * until it is persisted.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String name;
	private Integer rate;
	private String rateUnit;
	private Integer bucketSize;
	private Integer maxConcurrent;
	private Integer num;
	private Integer sec;
	private Date createDate;
	private Date updateDate;

	public Crawler_QueueTable() {
	}

	/**
	 * Sets only six columns; num, sec, createDate and updateDate stay null until their setters are
	 * called. The last two parameters are both Integer, so swapping bucketSize and maxConcurrent
	 * still compiles.
	 */
	public Crawler_QueueTable(Long id, String name, Integer rate, String rateUnit, Integer bucketSize, Integer maxConcurrent) {
		this.id = id;
		this.name = name;
		this.rate = rate;
		this.rateUnit = rateUnit;
		this.bucketSize = bucketSize;
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * Returns id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getRate() { return rate; }
	public void setRate(Integer rate) { this.rate = rate; }
	public String getRateUnit() { return rateUnit; }
	public void setRateUnit(String rateUnit) { this.rateUnit = rateUnit; }
	public Integer getBucketSize() { return bucketSize; }
	public void setBucketSize(Integer bucketSize) { this.bucketSize = bucketSize; }
	public Integer getMaxConcurrent() { return maxConcurrent; }
	public void setMaxConcurrent(Integer maxConcurrent) { this.maxConcurrent = maxConcurrent; }
	public Integer getNum() { return num; }
	public void setNum(Integer num) { this.num = num; }
	public Integer getSec() { return sec; }
	public void setSec(Integer sec) { this.sec = sec; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
