/*
 * Account and system settings for the crawler. A password change goes to the remote authentication
 * client. The time zone is read from the "system.property.timezone" config property and returned
 * as JSON under "timezone". An update is saved through the system API under that same property
 * key.
 */
package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SettingsBean extends BaseService2 implements Serializable {

	private static final long serialVersionUID = 1830648610827982651L;
	
	private CrawlerBusiness2 crawlerBusiness;

	public SettingsBean(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public Boolean updatePassword(String oldPassword, String newPassword,
			String newPassword2) {

		return crawlerBusiness.getRemoteAuth()
				.getClient().updatePassword(oldPassword, newPassword, newPassword2);

	}

	public String queryConfig() {

		String timezone = crawlerBusiness.getConfig()
				.getProperty("system.property.timezone");

		Map<String, String> map = new HashMap<String, String>();
		map.put("timezone", timezone);

		return JsonModel.toJson(map);

	}

	public Boolean updateTimezone(String timezone) {

		Map<String, String> map = new HashMap<String, String>();
		// The map key must match the property that queryConfig reads, or an update would not show
		// up there.
		map.put("system.property.timezone", timezone);

		SystemApi2 systemApi = crawlerBusiness.getApiFactory().getSystemApi();
		// true only means that saveConfig returned; any exception it throws goes to the caller.
		systemApi.saveConfig(map);

		return true;
	}
	
	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return crawlerBusiness;
	}

}
