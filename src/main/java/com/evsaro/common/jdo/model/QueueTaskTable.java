/*
 * Persists one queued crawler request as a detachable JDO row. The row holds a queue key, a queue
 * name, a creation date and the request object, which is stored serialized and read only on
 * demand.
 */
package com.evsaro.common.jdo.model;

import app.crawler.UrlRequestTask;
import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class QueueTaskTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 24666264466024L;

	/**
	 * The datastore assigns this identity value when the object is first persisted, so a new
	 * instance holds null here until that insert.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String queueKey;
	private String queueName;
	/**
	 * Stored as a single serialized value outside the default fetch group. Read it, or add it to
	 * the fetch plan, while the object is still attached, or a detached copy will not contain it.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private UrlRequestTask queueTask;
	private Date createDate;

	public QueueTaskTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getQueueKey() { return queueKey; }
	public void setQueueKey(String queueKey) { this.queueKey = queueKey; }
	public String getQueueName() { return queueName; }
	public void setQueueName(String queueName) { this.queueName = queueName; }
	public UrlRequestTask getQueueTask() { return queueTask; }
	public void setQueueTask(UrlRequestTask queueTask) { this.queueTask = queueTask; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
