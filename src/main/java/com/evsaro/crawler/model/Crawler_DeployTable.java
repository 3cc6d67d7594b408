/*
 * Describes, as a JDO-persistent record, how a site's crawled results are deployed: a target URL
 * and parameters, when, where and condition rule text, request and plugin settings referenced by
 * number, image and file-saving options, a notice link and status fields. The class only stores
 * values, with id supplied by the datastore on insert. The full constructor copies each of its 25
 * arguments into the matching field. Flags such as isUploadImage, isUpdateUrlStatus and
 * isUrlImportInter are plain strings, so their accepted values are decided by the code that reads
 * them, not here.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_DeployTable implements PersistentObject, Serializable {

	/**
	 * Fixed so serialized instances survive recompilation while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 6828439088314L;

	/**
	 * Assigned by the datastore's identity column on first store and null before that, which is
	 * also what primaryKey returns for a new object.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Only the site's number is stored, with no JDO relation, so the link is not checked against
	 * any site row.
	 */
	private Long siteId;
	private String name;
	@Column(jdbcType = "CLOB")
	private String deployUrl;
	/**
	 * Mapped to WHEN_RULE so that the column name is not the SQL keyword WHEN, while the Java
	 * property keeps the name when.
	 */
	@Column(name = "WHEN_RULE", jdbcType = "CLOB")
	private String when;
	/**
	 * Likewise mapped to WHERE_RULE to keep the column name off the SQL keyword WHERE.
	 */
	@Column(name = "WHERE_RULE", jdbcType = "CLOB")
	private String where;
	@Column(jdbcType = "CLOB")
	private String deployParams;
	/**
	 * This field and the other Long ids below (deployPluginId, emailNoticeId, fileSavePluginId,
	 * rulesVerId) are bare numbers; nothing here confirms the rows they name exist, and null means
	 * no link.
	 */
	private Long httpRequestId;
	private Long deployPluginId;
	private String updateStatus;
	private Long emailNoticeId;
	private String isUploadImage;
	private Long fileSavePluginId;
	/**
	 * Stored as a CLOB so that long pattern text fits; it is kept as an uncompiled string, and
	 * nothing in this class validates it.
	 */
	@Column(jdbcType = "CLOB")
	private String fileSavePluginRegex;
	@Column(jdbcType = "CLOB")
	private String imageLabels;
	@Column(jdbcType = "CLOB")
	private String message;
	/**
	 * The status fields here are Strings while urlStatus is an Integer, so callers must compare
	 * each one with the matching type.
	 */
	private String status;
	private Long siteIdByURL;
	@Column(jdbcType = "CLOB")
	private String labelByURL;
	private String fileSaveSubDir;
	private Long rulesVerId;
	private String isUpdateUrlStatus;
	@Column(jdbcType = "CLOB")
	private String conditionRules;
	/**
	 * Boxed, so null stays distinct from any numeric status code.
	 */
	private Integer urlStatus;
	private String isUrlImportInter;

	public Crawler_DeployTable() {
	}

	/**
	 * The parameter order differs from the field order: urlStatus, when, where and
	 * isUrlImportInter come right after id, and deployUrl is last. Because most parameters are
	 * String or Long, an argument in the wrong position still compiles and silently lands in the
	 * wrong field. For example, swapping when and where stores each rule in the other's column.
	 */
	public Crawler_DeployTable(Long id, Integer urlStatus, String when, String where, String isUrlImportInter, Long siteId, String name, String deployParams, Long httpRequestId, Long deployPluginId, String updateStatus, Long emailNoticeId, String isUploadImage, Long fileSavePluginId, String fileSavePluginRegex, String imageLabels, String message, String status, Long siteIdByURL, String labelByURL, String fileSaveSubDir, Long rulesVerId, String isUpdateUrlStatus, String conditionRules, String deployUrl) {
		this.id = id;
		this.urlStatus = urlStatus;
		this.when = when;
		this.where = where;
		this.isUrlImportInter = isUrlImportInter;
		this.siteId = siteId;
		this.name = name;
		this.deployParams = deployParams;
		this.httpRequestId = httpRequestId;
		this.deployPluginId = deployPluginId;
		this.updateStatus = updateStatus;
		this.emailNoticeId = emailNoticeId;
		this.isUploadImage = isUploadImage;
		this.fileSavePluginId = fileSavePluginId;
		this.fileSavePluginRegex = fileSavePluginRegex;
		this.imageLabels = imageLabels;
		this.message = message;
		this.status = status;
		this.siteIdByURL = siteIdByURL;
		this.labelByURL = labelByURL;
		this.fileSaveSubDir = fileSaveSubDir;
		this.rulesVerId = rulesVerId;
		this.isUpdateUrlStatus = isUpdateUrlStatus;
		this.conditionRules = conditionRules;
		this.deployUrl = deployUrl;
	}

	/**
	 * Returns the datastore-generated id as the PersistentObject key.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDeployUrl() { return deployUrl; }
	public void setDeployUrl(String deployUrl) { this.deployUrl = deployUrl; }
	public String getWhen() { return when; }
	public void setWhen(String when) { this.when = when; }
	public String getWhere() { return where; }
	public void setWhere(String where) { this.where = where; }
	public String getDeployParams() { return deployParams; }
	public void setDeployParams(String deployParams) { this.deployParams = deployParams; }
	public Long getHttpRequestId() { return httpRequestId; }
	public void setHttpRequestId(Long httpRequestId) { this.httpRequestId = httpRequestId; }
	public Long getDeployPluginId() { return deployPluginId; }
	public void setDeployPluginId(Long deployPluginId) { this.deployPluginId = deployPluginId; }
	public String getUpdateStatus() { return updateStatus; }
	public void setUpdateStatus(String updateStatus) { this.updateStatus = updateStatus; }
	public Long getEmailNoticeId() { return emailNoticeId; }
	public void setEmailNoticeId(Long emailNoticeId) { this.emailNoticeId = emailNoticeId; }
	public String getIsUploadImage() { return isUploadImage; }
	public void setIsUploadImage(String isUploadImage) { this.isUploadImage = isUploadImage; }
	public Long getFileSavePluginId() { return fileSavePluginId; }
	public void setFileSavePluginId(Long fileSavePluginId) { this.fileSavePluginId = fileSavePluginId; }
	public String getFileSavePluginRegex() { return fileSavePluginRegex; }
	public void setFileSavePluginRegex(String fileSavePluginRegex) { this.fileSavePluginRegex = fileSavePluginRegex; }
	public String getImageLabels() { return imageLabels; }
	public void setImageLabels(String imageLabels) { this.imageLabels = imageLabels; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Long getSiteIdByURL() { return siteIdByURL; }
	public void setSiteIdByURL(Long siteIdByURL) { this.siteIdByURL = siteIdByURL; }
	public String getLabelByURL() { return labelByURL; }
	public void setLabelByURL(String labelByURL) { this.labelByURL = labelByURL; }
	public String getFileSaveSubDir() { return fileSaveSubDir; }
	public void setFileSaveSubDir(String fileSaveSubDir) { this.fileSaveSubDir = fileSaveSubDir; }
	public Long getRulesVerId() { return rulesVerId; }
	public void setRulesVerId(Long rulesVerId) { this.rulesVerId = rulesVerId; }
	public String getIsUpdateUrlStatus() { return isUpdateUrlStatus; }
	public void setIsUpdateUrlStatus(String isUpdateUrlStatus) { this.isUpdateUrlStatus = isUpdateUrlStatus; }
	public String getConditionRules() { return conditionRules; }
	public void setConditionRules(String conditionRules) { this.conditionRules = conditionRules; }
	public Integer getUrlStatus() { return urlStatus; }
	public void setUrlStatus(Integer urlStatus) { this.urlStatus = urlStatus; }
	public String getIsUrlImportInter() { return isUrlImportInter; }
	public void setIsUrlImportInter(String isUrlImportInter) { this.isUrlImportInter = isUrlImportInter; }
}
