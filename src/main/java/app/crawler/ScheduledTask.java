/*
 * Serializable value holder of one schedule's fields. The constructor sets them and the getters
 * read them, with no checks or defaults, so any field may be null.
 */
package app.crawler;

import java.io.Serializable;

/**
 * A schedule as entered: task name, time text, status, site and run mode.
 */
public class ScheduledTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String taskName;
	private String scheduleTime;
	private String status;
	private Long siteId;
	private Integer runMode;

	/**
	 * scheduleTime and status are kept as raw text; nothing here parses or validates them.
	 */
	public ScheduledTask(Long id, String taskName, String scheduleTime, String status, Long siteId, Integer runMode) {
		this.id = id;
		this.taskName = taskName;
		this.scheduleTime = scheduleTime;
		this.status = status;
		this.siteId = siteId;
		this.runMode = runMode;
	}

	public Long getId() {
		return id;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public String getStatus() {
		return status;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Integer getRunMode() {
		return runMode;
	}
}
