/**
 * Stand-in for the client of the remote account service (login, auto-login, password change), which is not
 * rebuilt: it contacts nothing and always refuses.
 */
package app.crawler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public class AccountApiClient {

	public AccountApiClient(Proxy proxy, String webServiceUrl) {
	}

	public Map<String, String> requestLogin(Map<String, String> params) {
		return refusal();
	}

	public Map<String, String> requestAutoLogin(Long userId, String auth, String license) {
		return refusal();
	}

	public Boolean updatePassword(String oldPassword, String newPassword, String newPassword2) {
		return Boolean.FALSE;
	}

	private static Map<String, String> refusal() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "0");
		map.put("message", "The account service is not available.");
		return map;
	}
}
