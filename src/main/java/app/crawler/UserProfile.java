/*
 * A serializable holder of a logged-in member's id, name, password, auth, role, timezone, group
 * and locale settings.
 */
package app.crawler;

import java.io.Serializable;

/**
 * The logged-in member, as the account server sends it (Java-serialized) and the login-info cache keeps it.
 */
public class UserProfile implements Serializable {
	/**
	 * Fixed at 1, so the sender's class must use the same value for deserialization to succeed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only language, country and languagePath have setters; the other fields get their values from
	 * deserialization.
	 */
	private Long userId;
	private String username;
	private String password;
	private String auth;
	private String role;
	private String timezone;
	private String userGroupName;
	private String language;
	private String country;
	private String languagePath;

	public Long getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAuth() {
		return auth;
	}

	public String getRole() {
		return role;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguagePath() {
		return languagePath;
	}

	public void setLanguagePath(String languagePath) {
		this.languagePath = languagePath;
	}
}
