/*
 * Holds the settings of one deploy task as a mutable, serializable bean with no logic of its own.
 * Each field is read and written through a plain getter and setter, and the full constructor fills
 * every field in one call. Ids of related records (site, HTTP request, deploy plugin, email
 * notice, file-save plugin, rules version) are kept as nullable Long values. Yes/no settings such
 * as isUploadImage and isUpdateUrlStatus are kept as raw strings that this class never parses or
 * checks.
 */
package app.crawler;

import java.io.Serializable;

public class DeployTask implements Serializable {
	/**
	 * The fixed serialVersionUID lets serialized tasks still be read after compatible field
	 * changes; changing the number makes every task already serialized fail to deserialize.
	 */
	private static final long serialVersionUID = -8036591012799631870L;
	/**
	 * Boxed Long so a task without an id holds null rather than zero; the constructor and setter
	 * take this value under the parameter name id.
	 */
	private Long deployTaskId;
	private String deployUrl;
	private String when;
	private String where;
	private Long siteId;
	private String name;
	private String deployParams;
	private Long httpRequestId;
	private Long deployPluginId;
	private String updateStatus;
	private Long emailNoticeId;
	/**
	 * Kept as text, not a boolean; nothing here compares it to any value, so callers decide which
	 * string means yes.
	 */
	private String isUploadImage;
	private Long fileSavePluginId;
	private String fileSavePluginRegex;
	private String imageLabels;
	private String message;
	private String status;
	/**
	 * Held separately from siteId; this class neither links nor checks the two against each other.
	 */
	private Long siteIdByURL;
	private String labelByURL;
	private String fileSaveSubDir;
	private Long rulesVerId;
	private String isUpdateUrlStatus;//是否更新url状态
	private String conditionRules;//监测规则规则ID
	/**
	 * Being an Integer, it stays null until set, and no default status is applied here.
	 */
	private Integer urlStatus;//部署成功后更新URL的状态
	
	/**
	 * Leaves every field null, so each getter returns null until its setter has been called.
	 */
	public DeployTask(){}

	/**
	 * The 24 parameters must be passed in exactly this order; many neighbours share a type (when
	 * and where, imageLabels, message and status, fileSaveSubDir after labelByURL), so a swapped
	 * argument still compiles and silently lands in the wrong field.
	 */
	public DeployTask(Long id, String deployUrl, String when,
			String where, Long siteId, String name, String deployParams,
			Long httpRequestId, Long deployPluginId, String updateStatus,
			Long emailNoticeId, String isUploadImage, Long fileSavePluginId,String fileSavePluginRegex,
			String imageLabels, String message, String status,Long siteIdByURL,String labelByURL,String fileSaveSubDir,Long rulesVerId,
			String isUpdateUrlStatus,String conditionRules,Integer urlStatus) {
		super();
		this.deployTaskId = id;
		this.deployUrl = deployUrl;
		this.when = when;
		this.where = where;
		this.siteId = siteId;
		this.name = name;
		this.deployParams = deployParams;
		this.httpRequestId = httpRequestId;
		this.deployPluginId = deployPluginId;
		this.updateStatus = updateStatus;
		this.emailNoticeId = emailNoticeId;
		this.isUploadImage = isUploadImage;
		this.fileSavePluginId = fileSavePluginId;
		this.imageLabels = imageLabels;
		this.message = message;
		this.status = status;
		// Assigned out of parameter order; this is harmless, since each assignment writes a
		// separate field and none reads another.
		this.fileSavePluginRegex = fileSavePluginRegex;
		this.siteIdByURL = siteIdByURL;
		this.labelByURL = labelByURL;
		this.fileSaveSubDir = fileSaveSubDir;
		this.rulesVerId = rulesVerId;
		this.isUpdateUrlStatus = isUpdateUrlStatus;
		this.conditionRules = conditionRules;
		this.urlStatus = urlStatus;
	}

	public Long getDeployTaskId() {
		return deployTaskId;
	}

	/**
	 * The parameter is named id, but it writes deployTaskId, the same field the constructor's id
	 * fills.
	 */
	public void setDeployTaskId(Long id) {
		this.deployTaskId = id;
	}

	public String getDeployUrl() {
		return deployUrl;
	}

	public void setDeployUrl(String deployUrl) {
		this.deployUrl = deployUrl;
	}

	public String getWhen() {
		return when;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeployParams() {
		return deployParams;
	}

	public void setDeployParams(String deployParams) {
		this.deployParams = deployParams;
	}

	public Long getHttpRequestId() {
		return httpRequestId;
	}

	public void setHttpRequestId(Long httpRequestId) {
		this.httpRequestId = httpRequestId;
	}

	public Long getDeployPluginId() {
		return deployPluginId;
	}

	public void setDeployPluginId(Long deployPluginId) {
		this.deployPluginId = deployPluginId;
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public Long getEmailNoticeId() {
		return emailNoticeId;
	}

	public void setEmailNoticeId(Long emailNoticeId) {
		this.emailNoticeId = emailNoticeId;
	}

	public String getIsUploadImage() {
		return isUploadImage;
	}

	public void setIsUploadImage(String isUploadImage) {
		this.isUploadImage = isUploadImage;
	}

	public Long getFileSavePluginId() {
		return fileSavePluginId;
	}

	public void setFileSavePluginId(Long fileSavePluginId) {
		this.fileSavePluginId = fileSavePluginId;
	}

	public String getImageLabels() {
		return imageLabels;
	}

	public void setImageLabels(String imageLabels) {
		this.imageLabels = imageLabels;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getFileSavePluginRegex() {
		return fileSavePluginRegex;
	}

	public void setFileSavePluginRegex(String fileSavePluginRegex) {
		this.fileSavePluginRegex = fileSavePluginRegex;
	}

	public Long getSiteIdByURL() {
		return siteIdByURL;
	}

	public void setSiteIdByURL(Long siteIdByURL) {
		this.siteIdByURL = siteIdByURL;
	}

	public String getLabelByURL() {
		return labelByURL;
	}

	public void setLabelByURL(String labelByURL) {
		this.labelByURL = labelByURL;
	}

	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	public void setFileSaveSubDir(String fileSaveSubDir) {
		this.fileSaveSubDir = fileSaveSubDir;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public String getIsUpdateUrlStatus() {
		return isUpdateUrlStatus;
	}

	public void setIsUpdateUrlStatus(String isUpdateUrlStatus) {
		this.isUpdateUrlStatus = isUpdateUrlStatus;
	}

	public String getConditionRules() {
		return conditionRules;
	}

	public void setConditionRules(String conditionRules) {
		this.conditionRules = conditionRules;
	}

	public Integer getUrlStatus() {
		return urlStatus;
	}

	public void setUrlStatus(Integer urlStatus) {
		this.urlStatus = urlStatus;
	}
	
}
