/*
 * Carries the state of one crawl run to the page. It has the run ids and names, a rate and status,
 * the per-run counters, and four time stamps. The values are set through setters only, and the
 * object is Serializable so it can be passed on as a whole.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

/**
 * The state of one crawl run as listed to the page.
 */
public class CrawlDataLogVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long siteId;
	private String taskName;
	private String queueName;
	private Integer rate;
	/**
	 * A primitive int, so an unset status reads 0, while the Integer fields below stay null when
	 * unset.
	 */
	private int status;
	/**
	 * The in, out, data, deploy, exception and error counters carry the same figures that
	 * CrawlDataLogService.markFinished copies onto a finished log row.
	 */
	private Integer urlQueueIn;
	private Integer urlQueueOut;
	/**
	 * There is no such counter on the log row; it is set here on its own.
	 */
	private Integer urlQueueRunning;
	private Integer dataCount;
	private Integer deploySuccess;
	private Integer urlException;
	private Integer rulesError;
	private Date createDate;
	private Date updateDate;
	/**
	 * finishDate and endDate are separate fields, each with its own setter.
	 */
	private Date finishDate;
	private Date endDate;

	public void setId(Long id) { this.id = id; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public void setTaskName(String taskName) { this.taskName = taskName; }
	public void setQueueName(String queueName) { this.queueName = queueName; }
	public void setRate(Integer rate) { this.rate = rate; }
	public void setStatus(int status) { this.status = status; }
	public void setUrlQueueIn(Integer urlQueueIn) { this.urlQueueIn = urlQueueIn; }
	public void setUrlQueueOut(Integer urlQueueOut) { this.urlQueueOut = urlQueueOut; }
	public void setUrlQueueRunning(Integer urlQueueRunning) { this.urlQueueRunning = urlQueueRunning; }
	public void setDataCount(Integer dataCount) { this.dataCount = dataCount; }
	public void setDeploySuccess(Integer deploySuccess) { this.deploySuccess = deploySuccess; }
	public void setUrlException(Integer urlException) { this.urlException = urlException; }
	public void setRulesError(Integer rulesError) { this.rulesError = rulesError; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
	public void setFinishDate(Date finishDate) { this.finishDate = finishDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
}
