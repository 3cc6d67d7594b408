/*
 * Holds a site's email notice template as a JDO-persistent record: recipients, a title template,
 * content and an attachment flag. The content is serialized and excluded from the default fetch
 * group, so a detached copy carries it only if it was loaded while attached or named in the fetch
 * plan. The other fields load with the object, and id is assigned by the datastore on insert.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import com.evsaro.common.datastore.Text;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_EmailNoticeTable implements PersistentObject, Serializable {

	/**
	 * Fixed so serialized copies remain compatible across recompiles with a compatible field
	 * layout.
	 */
	private static final long serialVersionUID = 8690448944931L;

	/**
	 * Generated by the identity column on first store and null on a new instance.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String name;
	/**
	 * Held as one text value, so several recipients share a single string whose separator format
	 * is up to the code that reads it.
	 */
	@Column(jdbcType = "CLOB")
	private String toEmail;
	@Column(jdbcType = "CLOB")
	private String tempTitle;
	/**
	 * Serialized into one column and not fetched by default, so reading it from a detached
	 * instance that never loaded it will not return the stored content.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text tempContent;
	/**
	 * A plain String rather than a Boolean, so the values that count as yes are set by its
	 * readers.
	 */
	private String isAttachment;
	private Date createDate;
	private Date updateDate;

	public Crawler_EmailNoticeTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getToEmail() { return toEmail; }
	public void setToEmail(String toEmail) { this.toEmail = toEmail; }
	public String getTempTitle() { return tempTitle; }
	public void setTempTitle(String tempTitle) { this.tempTitle = tempTitle; }
	public Text getTempContent() { return tempContent; }
	public void setTempContent(Text tempContent) { this.tempContent = tempContent; }
	public String getIsAttachment() { return isAttachment; }
	public void setIsAttachment(String isAttachment) { this.isAttachment = isAttachment; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
