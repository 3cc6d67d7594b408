/*
 * Mutable holder pairing a queued UrlRequestTask with its task id, queue name, project and
 * creation date. Each field has a plain getter and setter with no validation or defaults, so unset
 * fields stay null.
 */
package app.crawler;

import java.util.Date;

public class QueueTaskInfo{
	private Long taskId;
	private UrlRequestTask queueTask;
	private String queueName;
	private String project;
	private Date createDate;
	
	public Long getTaskId() {
		return taskId;
	}
	public void setTaskId(Long id) {
		this.taskId = id;
	}
	public UrlRequestTask getQueueTask() {
		return queueTask;
	}
	public void setQueueTask(UrlRequestTask task) {
		this.queueTask = task;
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String name) {
		this.queueName = name;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date date)
	{
		this.createDate = date;
	}
}
