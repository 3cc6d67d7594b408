/*
 * Logs users in through a remote auth client and keeps the result in the servlet session, caches
 * and cookies. On reply code "1", login and autoLogin both pass the reply to applyLoginResult. It
 * decrypts the user data, applies a whitelist when the returned public key differs from the stored
 * one, then calls storeSession. Later calls find the member through the session's LOGIN_SESSION
 * name in the login cache, and permission checks read the permissions cache filled at login.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginController {
	
	
	private CrawlerBusiness2 business;
	
	public LoginController(CrawlerBusiness2 crawlerBusiness) {
		this.business = crawlerBusiness;
	}
	
	/**
	 * Returns the reply as JSON. On code "1", applyLoginResult may have rewritten it to code "0"
	 * or stripped its key entries. Code "5" or any "image" entry sets the recaptcha cookie to
	 * true.
	 */
	public String login(String username, String password, String challenge, String uresponse){
		
		String license = business.getConfig().getProperty("system.property.license");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("challenge", challenge);
		params.put("uresponse", uresponse);
		params.put("license", license);
		
		Map<String, String> map = business.getRemoteAuth().getClient().requestLogin(params);
		
		String code = map.get("code");
		if("1".equals(code)){
			applyLoginResult(map, license);
		}else if("5".equals(code) || map.containsKey("image")) {
			setReCaptchaCookie(true);
		}
		
		String json = JsonModel.toJson(map);
		return json;
	
	}
	
	/**
	 * Returns true once applyLoginResult returns, whether or not it rewrote the map to code "0".
	 */
	public boolean autoLogin(Long userId, String auth){
		String license = business.getConfig().getProperty("system.property.license");
		Map<String, String> map = business.getRemoteAuth().getClient().requestAutoLogin(userId, auth, license);
		 
		String code = map.get("code");
		if("1".equals(code)){
			
			applyLoginResult(map, license);
			
			return true;
		}
		return false;
	}
	
	private void applyLoginResult(Map<String, String> map, String license){
		
		String publicKeyString = map.get("key");
		// The first key received is kept in memory and as a property; later keys are compared
		// against it below.
		if(business.getConfig().getPublicKey() == null) {
			business.getConfig().setPublicKey(publicKeyString);
			business.getConfig().setProperty("system.property.publickey", publicKeyString);
		}
		
		
		String language = map.get("language");
		String timezone = map.get("timezone");
		
		SystemApi2 systemApi = business.getApiFactory().getSystemApi();
		systemApi.setTimezoneAndLanguage(timezone, language);
		
		String encryptDesKey = map.get("key2");
		String encryptText = map.get("data");
		Map<String, Object> result = null;
		try {
			// key2 is decrypted with the public key to recover a DES key, which decrypts the
			// Base64 data into a serialized map read below for memberBean, license and
			// permissions.
			SecretKey secretKey = DesCipher.toSecretKey(RsaCipher.decryptWithPublicKey(publicKeyString, encryptDesKey));
			result = (Map)MessageSerializer.deserialize(DesCipher.decryptFromBase64(encryptText.getBytes(), secretKey));
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		}
		// 公钥与已保存的不一致时，检查用户是否在白名单中
		if(!publicKeyString.equals(business.getConfig().getPublicKey())) {
			String prop = business.getConfig().getProperty("system.property.users");
			if(prop != null && !"".equals(prop.trim())){
				UserProfile memberBean = (UserProfile) result.get("memberBean");
				String username = memberBean.getUsername();
				prop += "\r\n";
				// Appending CRLF gives the last entry a line break. The quoted name must start at
				// a word boundary and end at a line break, so in "alice\r\nbob" the name bob
				// matches but ob does not.
				String regex = "\\b\\Q" + username + "\\E[\r\n]+";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(prop);
				if(!matcher.find()){
					// The reply becomes just code "0" and a message, and storeSession is skipped,
					// so no session or cookies are set.
					map.clear();
					map.put("code", "0");
					map.put("message", Messages.format("authorized.errors"));
					return;
					
				}
			}
		}
		// The license in the decrypted data replaces the configured one and is persisted.
		if(!result.get("license").equals(license)){
			license = (String)result.get("license");
			business.getConfig().setProperty("system.property.license", license);
		}
		
	
		storeSession(result);
		
		// Key material and payload are removed so login does not serialize them back.
		map.remove("key");
		map.remove("key2");
		map.remove("data");
	}
	
	/**
	 * Returns null without a session, a LOGIN_SESSION name or a cached member;
	 * requireCurrentMember throws "Please Login." in those cases.
	 */
	public UserProfile findCurrentMember(){
		HttpSession session = RequestContext.getInstance().getRequest().getSession();
		if(session == null) {
			return null;
		}
		String username = (String)session.getAttribute("LOGIN_SESSION");
		if(username == null) {
			return null;
		}
		
		UserProfile memberBean = business.getCacheManager().getLoginInfoCache().findMember(username);
		
		if(memberBean == null) return null; 
		
		return memberBean;
	}
	
	public UserProfile requireCurrentMember(){
		HttpSession session = RequestContext.getInstance().getRequest().getSession();
		if(session == null) throw new NestedException("Please Login."); 
		String username = (String)session.getAttribute("LOGIN_SESSION");
		if(username == null) throw new NestedException("Please Login.");
		
		UserProfile memberBean = business.getCacheManager().getLoginInfoCache().findMember(username);
		
		if(memberBean == null) throw new NestedException("Please Login."); 
		
		return memberBean;
	}
	
	/**
	 * Consumes permissions and memberBean from the decrypted map. It fills the permissions cache,
	 * writes the session attributes, caches the member by username and sets the global language,
	 * then writes the cookies.
	 */
	private void storeSession(Map<String, Object> map){
		
		Map<String, Integer> modules = (Map<String, Integer>)map.get("permissions");
		map.remove("permissions");
		
		business.getCacheManager().getPermissionsCache().loadPermissions(modules);
		
		// 登录session
		UserProfile memberBean = (UserProfile)map.get("memberBean");
		map.remove("memberBean");
		
		HttpSession session = RequestContext.getInstance().getRequest().getSession(true);
		session.setAttribute("LOGIN_SESSION", memberBean.getUsername());
		session.setAttribute("ROLE_SESSION", memberBean.getRole());
		session.setAttribute("TIMEZONE_SESSION", memberBean.getTimezone());
		
		business.getCacheManager().getLoginInfoCache().cacheMember(memberBean.getUsername(), memberBean);
		
		String language = memberBean.getLanguage();
		// For example, en with US gives en_US; a null or empty country leaves the language alone.
		if(memberBean.getCountry() != null && !"".equals(memberBean.getCountry())){
			language += "_" + memberBean.getCountry();
		}
		business.getConfig().setLanguage(language);
		business.getConfig().setProperty("system.property.language", language);;
		
		this.setLanguageCookie(memberBean.getLanguage(), memberBean.getCountry()); 
		
		this.setReCaptchaCookie(false);
		
		this.setAuthCookies(memberBean.getUserId(), memberBean.getUsername(), memberBean.getPassword());
		
	}
	
	/**
	 * Kept for 2592000 seconds, 30 days.
	 */
	public void setLanguageCookie(String language, String country){
		if(country != null && !"".equals(country)){
			language += "_" + country;
		}
		 
		Cookie cookie = new Cookie("NC_LANG", language);
		cookie.setMaxAge(2592000);
		cookie.setPath("/");
		RequestContext.getInstance().getResponse().addCookie(cookie);
	}
	
	/**
	 * Kept for 864000 seconds, 10 days.
	 */
	private void setReCaptchaCookie(boolean reCaptcha) {
		Cookie cookie = new Cookie("NC_RECAPTCHA", String.valueOf(reCaptcha));
		cookie.setPath("/");
		cookie.setMaxAge(864000);
		HttpServletResponse response = RequestContext.getInstance().getResponse();
		response.addCookie(cookie);
	}
	
	/**
	 * The auth value is the MD5 hex of username followed by password; if hashing throws, the error
	 * is logged and none of the three cookies are written.
	 */
	private void setAuthCookies(Long userId, String username, String password){
		String auth = username + password;
		try {
			auth = Md5Util.md5Hex(auth);
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			return;
		}
		Cookie cookieId = new Cookie("NC_USER", String.valueOf(userId));
		cookieId.setPath("/");
		cookieId.setMaxAge(2592000);
		
		Cookie cookieAuth = new Cookie("NC_AUTH", auth);
		cookieAuth.setPath("/");
		cookieAuth.setMaxAge(2592000);
		
		Cookie cookieUsername = new Cookie("NC_USERNAME", username);
		cookieUsername.setPath("/");
		cookieUsername.setMaxAge(2592000);
		
		HttpServletResponse response = RequestContext.getInstance().getResponse();
		response.addCookie(cookieAuth);
		response.addCookie(cookieId);
		response.addCookie(cookieUsername);
	}
	
	public boolean hasPermission(String module) {
		return business.getCacheManager().getPermissionsCache().isAllowed(module);
	}
	
	/**
	 * Returns 0 unless the module is allowed and has a value; the value is parsed with
	 * Integer.valueOf.
	 */
	public Integer getPermissionValue(String module) {
		Integer result = 0;
		if(business.getCacheManager().getPermissionsCache().isAllowed(module)) {
			String value = business.getCacheManager().getPermissionsCache().getModuleValue(module);
			if(value != null) {
				result = Integer.valueOf(value);
			}
		}
		return result;
	}
	
	// 构建请求中的Cookie头信息
	public String buildCookieHeader(UserProfile memberBean) { 
		// Yields, for example, "NC_LANG=en; NC_TIMEZONE=" plus the timezone plus "; NC_AUTH=" plus
		// the auth value, with no country part.
		String timezone = memberBean.getTimezone();
		String language = memberBean.getLanguage();
		String hessianAuth = "NC_LANG=" + language + "; "
				+ "NC_TIMEZONE=" + timezone + "; "
				+ "NC_AUTH=" + memberBean.getAuth();
		return hessianAuth;
	}
	
}
