/*
 * Persists one statistic entry as a detachable JDO row with a datastore-generated id. The entry is
 * a type string, a remark, an Integer count and creation and update dates. The setters only store
 * values, so callers fill the count and dates themselves.
 */
package com.evsaro.common.jdo.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class StatisticTable implements PersistentObject, Serializable {

	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 21366869618089L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String statisticType;
	private String remark;
	/**
	 * Boxed Integer, so a new instance holds null here. Arithmetic on getNum() before a value is
	 * set throws NullPointerException on unboxing.
	 */
	private Integer num;
	private Date createDate;
	private Date updateDate;

	public StatisticTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getStatisticType() { return statisticType; }
	public void setStatisticType(String statisticType) { this.statisticType = statisticType; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public Integer getNum() { return num; }
	public void setNum(Integer num) { this.num = num; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
