/*
 * JDO-mapped row holding a URL-check record tied to a siteId. It stores a name and status, the
 * string switches isSave, isDeploy and isChangeUrlStatus, a deployId, errorTimesAllowed and
 * changeUrlStatus integers, and error definitions as a count, response-code text and rules text.
 * It also holds a rulesVerId, an integer type, sourceContainText with three Boolean options, and
 * timestamps. The class is a plain holder with no helpers that interpret these values, so callers
 * read the raw String and Boolean fields themselves. Rows are built with the no-arg constructor
 * and setters or with the nineteen-argument constructor, and the datastore assigns id on insert.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_UrlCheckTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 17138539436860L;

	/**
	 * Identity column: id is null on a new instance until it is persisted.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String name;
	private Long siteId;
	private String status;
	/**
	 * String switches with no boolean helper in this class. Unlike the Boolean fields further
	 * down, they are untyped, so callers decide which strings count as set.
	 */
	private String isSave;
	private String isDeploy;
	private Long deployId;
	private Integer errorTimesAllowed;
	private String isChangeUrlStatus;
	private Integer changeUrlStatus;
	private Integer definitionErrorCount;
	/**
	 * The error definitions are CLOBs, so long code lists or rule text fit. This class stores the
	 * text unparsed.
	 */
	@Column(jdbcType = "CLOB")
	private String definitionErrorResponseCode;
	@Column(jdbcType = "CLOB")
	private String definitionErrorRules;
	private Long rulesVerId;
	private Integer type;
	/**
	 * sourceContainText is a CLOB. The boxed Booleans beside it may be null, and unboxing a null
	 * throws NullPointerException.
	 */
	@Column(jdbcType = "CLOB")
	private String sourceContainText;
	private Boolean sourceContain;
	private Boolean sourceContainIsRegex;
	/**
	 * Because the type is Boolean rather than boolean, its accessor is getIsTriggerException, not
	 * an is-prefixed method.
	 */
	private Boolean isTriggerException;
	private Date createDate;
	private Date updateDate;

	public Crawler_UrlCheckTable() {
	}

	/**
	 * Assigns every column except createDate and updateDate, which stay null until set. Arguments
	 * are positional and follow field order. Neighbours of the same type can be swapped without a
	 * compile error: status, isSave and isDeploy; changeUrlStatus and definitionErrorCount; the
	 * two definition texts; and the three trailing Booleans.
	 */
	public Crawler_UrlCheckTable(Long id, String name, Long siteId, String status, String isSave, String isDeploy, Long deployId, Integer errorTimesAllowed, String isChangeUrlStatus, Integer changeUrlStatus, Integer definitionErrorCount, String definitionErrorResponseCode, String definitionErrorRules, Long rulesVerId, Integer type, String sourceContainText, Boolean sourceContain, Boolean sourceContainIsRegex, Boolean isTriggerException) {
		this.id = id;
		this.name = name;
		this.siteId = siteId;
		this.status = status;
		this.isSave = isSave;
		this.isDeploy = isDeploy;
		this.deployId = deployId;
		this.errorTimesAllowed = errorTimesAllowed;
		this.isChangeUrlStatus = isChangeUrlStatus;
		this.changeUrlStatus = changeUrlStatus;
		this.definitionErrorCount = definitionErrorCount;
		this.definitionErrorResponseCode = definitionErrorResponseCode;
		this.definitionErrorRules = definitionErrorRules;
		this.rulesVerId = rulesVerId;
		this.type = type;
		this.sourceContainText = sourceContainText;
		this.sourceContain = sourceContain;
		this.sourceContainIsRegex = sourceContainIsRegex;
		this.isTriggerException = isTriggerException;
	}

	/**
	 * Returns id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getIsSave() { return isSave; }
	public void setIsSave(String isSave) { this.isSave = isSave; }
	public String getIsDeploy() { return isDeploy; }
	public void setIsDeploy(String isDeploy) { this.isDeploy = isDeploy; }
	public Long getDeployId() { return deployId; }
	public void setDeployId(Long deployId) { this.deployId = deployId; }
	public Integer getErrorTimesAllowed() { return errorTimesAllowed; }
	public void setErrorTimesAllowed(Integer errorTimesAllowed) { this.errorTimesAllowed = errorTimesAllowed; }
	public String getIsChangeUrlStatus() { return isChangeUrlStatus; }
	public void setIsChangeUrlStatus(String isChangeUrlStatus) { this.isChangeUrlStatus = isChangeUrlStatus; }
	public Integer getChangeUrlStatus() { return changeUrlStatus; }
	public void setChangeUrlStatus(Integer changeUrlStatus) { this.changeUrlStatus = changeUrlStatus; }
	public Integer getDefinitionErrorCount() { return definitionErrorCount; }
	public void setDefinitionErrorCount(Integer definitionErrorCount) { this.definitionErrorCount = definitionErrorCount; }
	public String getDefinitionErrorResponseCode() { return definitionErrorResponseCode; }
	public void setDefinitionErrorResponseCode(String definitionErrorResponseCode) { this.definitionErrorResponseCode = definitionErrorResponseCode; }
	public String getDefinitionErrorRules() { return definitionErrorRules; }
	public void setDefinitionErrorRules(String definitionErrorRules) { this.definitionErrorRules = definitionErrorRules; }
	public Long getRulesVerId() { return rulesVerId; }
	public void setRulesVerId(Long rulesVerId) { this.rulesVerId = rulesVerId; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public String getSourceContainText() { return sourceContainText; }
	public void setSourceContainText(String sourceContainText) { this.sourceContainText = sourceContainText; }
	public Boolean getSourceContain() { return sourceContain; }
	public void setSourceContain(Boolean sourceContain) { this.sourceContain = sourceContain; }
	public Boolean getSourceContainIsRegex() { return sourceContainIsRegex; }
	public void setSourceContainIsRegex(Boolean sourceContainIsRegex) { this.sourceContainIsRegex = sourceContainIsRegex; }
	public Boolean getIsTriggerException() { return isTriggerException; }
	public void setIsTriggerException(Boolean isTriggerException) { this.isTriggerException = isTriggerException; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
