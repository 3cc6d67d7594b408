/*
 * Serializable holder of one crawl log row; setters fill every field, but only logs and timestamp
 * can be read back through getters.
 */
package app.crawler;

import java.io.Serializable;

/**
 * One crawl log line as the log pages read it: a Crawler_LogTable row plus its time.
 */
public class LogBo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long key;
	private String logs;
	private String status;
	private String color;
	private Integer type;
	private Boolean isUpdate;
	/**
	 * A primitive long, so a timestamp that was never set reads as 0 rather than null.
	 */
	private long timestamp;
	/**
	 * Kept as its own string beside timestamp; nothing in this class derives one from the other.
	 */
	private String date;

	public void setKey(Long key) {
		this.key = key;
	}

	public String getLogs() {
		return logs;
	}

	public void setLogs(String logs) {
		this.logs = logs;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setIsUpdate(Boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
