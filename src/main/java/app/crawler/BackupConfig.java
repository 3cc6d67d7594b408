package app.crawler;

import java.io.Serializable;

/**
 * What to back up: the sites, the modules (tables), whether private settings go along, and a remark.
 */
public class BackupConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long[] siteIds;
	private String[] backModules;
	private String backPrivate;
	private String remark;

	public Long[] getSiteIds() { return siteIds; }
	public void setSiteIds(Long[] siteIds) { this.siteIds = siteIds; }
	public String[] getBackModules() { return backModules; }
	public void setBackModules(String[] backModules) { this.backModules = backModules; }
	public String getBackPrivate() { return backPrivate; }
	public void setBackPrivate(String backPrivate) { this.backPrivate = backPrivate; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
}
