/*
 * Holds one deploy target's settings for a site, with helpers that read its flags and its kind.
 * isUpdated and isUpdateUrl turn "Y" strings into booleans, and getDeployType picks a kind code
 * from whichever target id is set. copy duplicates the object and gives the duplicate its own copy
 * of the attached HTTP request; clone routes to copy, so both give the same result.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

public class DeployCache implements Serializable, Cloneable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class; changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -3919973700561439150L;
	private Long id;
	private String name;				//字段说明
	private String deployUrl;			//部署URL
	private Integer size;				//API大小
	private String when;				//调用接口变量
	private String where;				//回调接口变量
	/**
	 * Read by isUpdated, where only the exact string "Y" counts as updated.
	 */
	private String updateStatus;		//更新状态
	private Date lastDeployTime;		//最近部署时间
	private Long siteId;				//所属网站ID
	private String deployParams;		//部署头信息
	private Long httpRequestId;			//部署HttpRequestID
	private Long deployPluginId;		//部署插件ID
	private Long emailNoticeId;			//邮件通知ID
	private String isUploadImage;		//是否上传图片
	
	private Long fileSavePluginId;		//文件保存插件ID
	private String fileSavePluginRegex;	//文件保存插件正则表达式
	
	private String imageLabels;			//图片上传字段
	private String message;				//备注说明
	/**
	 * Checked first by getDeployType, so when it is set the type is "4" whatever the other target
	 * ids hold.
	 */
	private Long siteIdByURL;			//间接调用的网站ID
	private String labelByURL;			//间接调用的网站ID下的字段说明
	private String fileSaveSubDir;
	private Long rulesVerId;			//规则ID
	private String isUpdateUrlStatus;   //是否更新URL状态
	private String conditionRules;     //拼接规则参数 
	private Integer urlStatus;			//URL状态值
	
	public boolean isUpdated(){
		// The test is case-sensitive: "y", "N", null or any other value gives false.
		if("Y".equals(updateStatus)){
			return true;
		}
		return false;
	}
	
	public boolean isUpdateUrl(){
		// Same rule as isUpdated, applied to isUpdateUrlStatus: null or a lowercase "y" gives
		// false.
		if("Y".equals(isUpdateUrlStatus)){
			return true;
		}
		return false;
	}
	
	/**
	 * The kind of target, from the one that is set: "4" URL import into another site, "3" e-mail
	 * notice, "2" deploy plugin, else "1" HTTP.
	 */
	public String getDeployType(){
		// The checks run in order and the first non-null id wins; e.g. emailNoticeId and
		// deployPluginId both set give "3", and with all three null the result is "1".
		if(siteIdByURL != null){
			return "4";
		}
		if(emailNoticeId != null){
			return "3";
		}
		return deployPluginId != null ? "2" : "1";
	}

	/**
	 * The only field that copy() replaces with a copy of its own; every other field is copied as a
	 * reference by Object.clone.
	 */
	private HttpRequest httpRequestBo;

	public HttpRequest getHttpRequestBo() {
		return httpRequestBo;
	}
	
	public void setHttpRequestBo(HttpRequest httpRequestBo) {
		this.httpRequestBo = httpRequestBo;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName(){
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeployUrl() {
		return deployUrl;
	}
	public void setDeployUrl(String deployUrl) {
		this.deployUrl = deployUrl;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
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
	public String getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}
	public Date getLastDeployTime() {
		return lastDeployTime;
	}
	public void setLastDeployTime(Date lastDeployTime) {
		this.lastDeployTime = lastDeployTime;
	}
	public Long getSiteId() {
		return siteId;
	}
	public void setSiteId(Long siteId) {
		this.siteId = siteId;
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
	
	public DeployCache copy() {
		DeployCache deployCacheBo = null;
		try {
			// Object.clone makes a field-by-field shallow copy; Strings and boxed numbers are
			// immutable, but lastDeployTime is the same Date object in both instances.
			deployCacheBo = (DeployCache)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Can't clone object'" + this.getClass().getName() + "'");
		}
		
		HttpRequest newHttpRequestBo = null;
		// A null request stays null in the copy; otherwise the copy holds the object returned by
		// HttpRequest.copy instead of the original reference.
		if(this.httpRequestBo != null){
			newHttpRequestBo = this.httpRequestBo.copy();
		}
		deployCacheBo.setHttpRequestBo(newHttpRequestBo);
		return deployCacheBo;
	}
	
	/**
	 * Routes clone through copy, which calls super.clone (Object.clone) rather than this method,
	 * so there is no recursion.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

}
