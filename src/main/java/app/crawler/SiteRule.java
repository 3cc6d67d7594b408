/*
 * Serializable bean describing one rule: ids for the rule, its site, deployment and version,
 * string-valued switches, error thresholds, error codes and rules, and content-match options held
 * as boxed Booleans. It is filled either through the all-arguments constructor or through the
 * no-argument constructor plus setters. No field is validated or defaulted here.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 网站规则类
 */
public class SiteRule implements Serializable{

	
	/**
	 * Fixed value so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6189428896237895592L;
	/**
	 * 站点id
	 */
	private Long siteId;
	/**
	 * 规则id
	 */
	private Long ruleId;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 规则状态
	 */
	private String status;

	/**
	 * 是否保存
	 */
	private String isSave;
	/**
	 * 是否部署
	 */
	private String isDeploy;
	/**
	 * 部署ID
	 */
	private Long deployId;
	/**
	 * 错误允许次数
	 */
	private Integer errorTimesAllowed;
	/**
	 * 是否修改URL状态
	 */
	private String isChangeUrlStatus;
	/**
	 * URL状态
	 */
	private Integer changeUrlStatus;
	/**
	 * 自定义错误次数
	 */
	private Integer definitionErrorCount;
	/**
	 * 错误返回码
	 */
	private String definitionErrorResponseCode;
	/**
	 * 网页错误规则
	 */
	private String definitionErrorRules;
	/**
	 * 规则版本
	 */
	private Long rulesVerId;

	
	/**
	 * 规则类型
	 */
	private Integer type;
	
	/**
	 * 抓取包含内容
	 */
	private String sourceContainText;
	
	/**
	 * 是否必须包含内容
	 */
	private Boolean sourceContain;
	
	/**
	 * 抓取包含的内容是否为正则
	 */
	private Boolean sourceContainIsRegex;
	
	/**
	 * 是否触发异常
	 */
	private Boolean isTriggerException;

	/**
	 * Leaves every field null, so callers reading Integer or Boolean fields must handle null
	 * before unboxing.
	 */
	public SiteRule() {
		
	}
	
	/**
	 * The parameter order here (id, name, siteId, status, ...) differs from the field order, and
	 * id, siteId, deployId and rulesVerId are all Long, so swapped arguments still compile.
	 */
	public SiteRule(Long id, String name, Long siteId, String status, 
			String isSave, String isDeploy, Long deployId, Integer errorTimesAllowed, String isChangeUrlStatus, Integer changeUrlStatus, Integer definitionErrorCount,
			String definitionErrorResponseCode, String definitionErrorRules,Long rulesVerId, 
			Integer type, String sourceContainText, Boolean sourceContain, Boolean sourceContainIsRegex, Boolean isTriggerException) {
		// The first argument becomes ruleId, not siteId.
		this.ruleId = id;
		this.name = name;
		this.siteId = siteId;
		this.status = status;
		
		// The content-match settings are assigned before the save and deploy switches; the order
		// has no effect, since each step is a plain assignment.
		this.type=type;
		this.sourceContainText=sourceContainText;
		this.sourceContain=sourceContain;
		this.sourceContainIsRegex=sourceContainIsRegex;
		this.isTriggerException=isTriggerException;
		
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
	}

	/**
	 * @return the siteId
	 */
	public Long getSiteId() {
		// Null on a bean built with the no-argument constructor until setSiteId is called.
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Long getRuleId() {
		return ruleId;
	}

	public void setRuleId(Long id) {
		// Takes a parameter named id and writes ruleId, matching the constructor's first argument.
		this.ruleId = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsSave() {
		// Save, deploy and URL-status switches are Strings, not Booleans; nothing here decides
		// which values count as on.
		return isSave;
	}

	public void setIsSave(String isSave) {
		this.isSave = isSave;
	}

	public String getIsDeploy() {
		return isDeploy;
	}

	public void setIsDeploy(String isDeploy) {
		this.isDeploy = isDeploy;
	}

	public Long getDeployId() {
		return deployId;
	}

	public void setDeployId(Long deployId) {
		this.deployId = deployId;
	}

	public String getIsChangeUrlStatus() {
		return isChangeUrlStatus;
	}

	public void setIsChangeUrlStatus(String isChangeUrlStatus) {
		this.isChangeUrlStatus = isChangeUrlStatus;
	}

	public Integer getErrorTimesAllowed() {
		// Boxed Integer with no bound enforced, so zero, negative or null values pass through as
		// given.
		return errorTimesAllowed;
	}

	public void setErrorTimesAllowed(Integer errorTimesAllowed) {
		this.errorTimesAllowed = errorTimesAllowed;
	}

	public Integer getChangeUrlStatus() {
		return changeUrlStatus;
	}

	public void setChangeUrlStatus(Integer changeUrlStatus) {
		this.changeUrlStatus = changeUrlStatus;
	}

	public Integer getDefinitionErrorCount() {
		return definitionErrorCount;
	}

	public void setDefinitionErrorCount(Integer definitionErrorCount) {
		this.definitionErrorCount = definitionErrorCount;
	}

	public String getDefinitionErrorResponseCode() {
		return definitionErrorResponseCode;
	}

	public void setDefinitionErrorResponseCode(
			String definitionErrorResponseCode) {
		// Kept as a single String with no parsing here.
		this.definitionErrorResponseCode = definitionErrorResponseCode;
	}

	public String getDefinitionErrorRules() {
		return definitionErrorRules;
	}

	public void setDefinitionErrorRules(String definitionErrorRules) {
		// Stored as given; nothing here checks its syntax.
		this.definitionErrorRules = definitionErrorRules;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getSourceContainText() {
		return sourceContainText;
	}

	public void setSourceContainText(String sourceContainText) {
		this.sourceContainText = sourceContainText;
	}

	public Boolean getSourceContain() {
		// Returns the boxed value, which may be null; using it directly in a condition unboxes it
		// and throws NullPointerException when it is unset.
		return sourceContain;
	}

	public void setSourceContain(Boolean sourceContain) {
		this.sourceContain = sourceContain;
	}

	public Boolean getSourceContainIsRegex() {
		// The text is not compiled or checked as a regular expression here, whatever this flag
		// says.
		return sourceContainIsRegex;
	}

	public void setSourceContainIsRegex(Boolean sourceContainIsRegex) {
		this.sourceContainIsRegex = sourceContainIsRegex;
	}

	public Boolean getIsTriggerException() {
		// Same null caveat as the other Boolean getters.
		return isTriggerException;
	}

	public void setIsTriggerException(Boolean isTriggerException) {
		this.isTriggerException = isTriggerException;
	}
	
	
}
