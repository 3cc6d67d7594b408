/*
 * Supplies a default configuration as a JSON object of four string flags, built from a new HashMap
 * on each call.
 */
package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefaultConfigInfo implements Serializable {
	private static final long serialVersionUID = 1233441531896354706L;

	public String getConfigInfor() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("isInvite", "N");
		map.put("isCaptcha", "Y");
		map.put("location", "");
		map.put("local", "Y");
		return JsonModel.toJson(map);
	}
}
