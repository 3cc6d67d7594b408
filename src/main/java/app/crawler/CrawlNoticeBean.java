/*
 * A serializable, cloneable value holder for crawl notice figures: four Integer counters and one
 * Long id, each boxed so it stays null until set, with plain accessors.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlNoticeBean implements Serializable, Cloneable {
	private static final long serialVersionUID = -325098829319506209L;

	private Integer urlException;

	private Integer rulesError;

	/** 采集URL队列剩余url */
	private Integer urlQueueOut;

	/** 采集数据数 */
	private Integer dataCount;

	private Long emailNoticeId;

	public Integer getUrlException() {
		return urlException;
	}

	public void setUrlException(Integer urlException) {
		this.urlException = urlException;
	}

	public Integer getRulesError() {
		return rulesError;
	}

	public void setRulesError(Integer rulesError) {
		this.rulesError = rulesError;
	}

	public Integer getUrlQueueOut() {
		return urlQueueOut;
	}

	public void setUrlQueueOut(Integer urlQueueOut) {
		this.urlQueueOut = urlQueueOut;
	}

	public Integer getDataCount() {
		return dataCount;
	}

	public void setDataCount(Integer dataCount) {
		this.dataCount = dataCount;
	}

	public Long getEmailNoticeId() {
		return emailNoticeId;
	}

	public void setEmailNoticeId(Long emailNoticeId) {
		this.emailNoticeId = emailNoticeId;
	}

	/**
	 * Object.clone gives a shallow field copy; since Integer and Long are immutable, the copy
	 * shares nothing either side can change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
