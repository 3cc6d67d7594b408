/*
 * Holds one crawl rule's configuration as a mutable, serializable, cloneable bean. Besides plain
 * getters and setters, small predicate helpers turn the boxed or string flags into primitive
 * booleans, with null always read as false. copy() and clone() both return a shallow
 * field-for-field copy made by Object.clone.
 */
package app.crawler;

import java.io.Serializable;

public class RuleConfig implements Serializable, Cloneable {

	/**
	 * Keep this number fixed so rules serialized earlier still deserialize; changing it makes
	 * every stored rule unreadable.
	 */
	private static final long serialVersionUID = 5005250071748625698L;
	private Long ruleId;
	private String ruleName;
	private Long siteId;
	private String status;
	private String isSave;
	private String isDeploy;
	private Long deployId;
	private Integer errorTimesAllowed;
	private String isChangeUrlStatus;
	private Integer changeUrlStatus;
	private Integer definitionErrorCount;
	private String definitionErrorResponseCode;
	private String definitionErrorRules;
	private Long rulesVerId;// 规则当前版本
	private Integer type;// 规则类型
	private String sourceContainText;// 网页源码包含的文本
	private Boolean sourceContain;// 网页源码包含
	private Boolean sourceContainIsRegex;// 网页源码包含文本是否为正则表达式
	private Boolean isTriggerException;// 规则执行是否会触发异常处理

	/**
	 * Null and false both give false, so callers can test the flag without checking
	 * isTriggerException for null first.
	 */
	public boolean isTriggerExceptionSet() {
		if (isTriggerException != null && isTriggerException) {
			return true;
		}
		return false;
	}
	
	/**
	 * The null test must come first: comparing a null Integer with 1 unboxes it and throws
	 * NullPointerException. For example, type 1 gives true, while 2 or null gives false.
	 */
	public boolean isTypeOne() {
		if (type != null && type == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same null-first check as isTypeOne; only type 2 gives true.
	 */
	public boolean isTypeTwo() {
		if (type != null && type == 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same pattern; only type 3 gives true, and null or any other number gives false.
	 */
	public boolean isTypeThree() {
		if (type != null && type == 3) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses equalsIgnoreCase, so "TRUE" or "True" count as set, unlike isSaveTrue and isDeployTrue;
	 * the literal is the receiver, so a null field simply gives false.
	 */
	public boolean isChangeUrlStatusTrue() {
		if ("true".equalsIgnoreCase(isChangeUrlStatus)) {
			return true;
		}
		return false;
	}

	/**
	 * Case-sensitive: only the exact string "true" passes, so "True" gives false here, as does
	 * null.
	 */
	public boolean isSaveTrue() {
		if ("true".equals(isSave)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same exact-match rule as isSaveTrue, applied to isDeploy.
	 */
	public boolean isDeployTrue() {
		if ("true".equals(isDeploy)) {
			return true;
		}
		return false;
	}

	/**
	 * Leaves every field null, so each predicate above returns false until its field is set.
	 */
	public RuleConfig() {

	}

	public Long getRuleId() {
		return ruleId;
	}

	public void setRuleId(Long id) {
		this.ruleId = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String name) {
		this.ruleName = name;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsSave() {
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

	public Integer getErrorTimesAllowed() {
		return errorTimesAllowed;
	}

	public void setErrorTimesAllowed(Integer errorTimesAllowed) {
		this.errorTimesAllowed = errorTimesAllowed;
	}

	public String getIsChangeUrlStatus() {
		return isChangeUrlStatus;
	}

	public void setIsChangeUrlStatus(String isChangeUrlStatus) {
		this.isChangeUrlStatus = isChangeUrlStatus;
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

	public void setDefinitionErrorResponseCode(String definitionErrorResponseCode) {
		this.definitionErrorResponseCode = definitionErrorResponseCode;
	}

	public String getDefinitionErrorRules() {
		return definitionErrorRules;
	}

	public void setDefinitionErrorRules(String definitionErrorRules) {
		this.definitionErrorRules = definitionErrorRules;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public String getSourceContainText() {
		return sourceContainText;
	}

	public void setSourceContainText(String sourceContainText) {
		this.sourceContainText = sourceContainText;
	}

	public Boolean getSourceContain() {
		return sourceContain;
	}

	public void setSourceContain(Boolean sourceContain) {
		this.sourceContain = sourceContain;
	}

	public Boolean getSourceContainIsRegex() {
		return sourceContainIsRegex;
	}

	public void setSourceContainIsRegex(Boolean sourceContainIsRegex) {
		this.sourceContainIsRegex = sourceContainIsRegex;
	}

	public Boolean getIsTriggerException() {
		return isTriggerException;
	}

	public void setIsTriggerException(Boolean isTriggerException) {
		this.isTriggerException = isTriggerException;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Object.clone copies every field reference; all fields are immutable boxed values or strings,
	 * so a setter called on the copy never changes the original. The catch cannot run while the
	 * class implements Cloneable, and it rethrows as an unchecked exception.
	 */
	public RuleConfig copy() {
		try {
			return (RuleConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Can't clone object '" + RuleConfig.class.getName() + "'");
		}
	}

	/**
	 * Widens Object's protected clone to public and delegates to copy; copy calls super.clone, not
	 * this method, so the two do not recurse into each other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

}
