/*
 * Describes one log entry for the page: when it was created, its text, a file flag and a size
 * already formatted as text. It has setters only and no getters.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

/**
 * An application log file as listed to the page.
 */
public class AppLogsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date createDate;
	private String message;
	private boolean file;
	private String length;

	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public void setMessage(String message) { this.message = message; }
	public void setFile(boolean file) { this.file = file; }
	public void setLength(String length) { this.length = length; }
}
