package app.crawler;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The system settings kept as system properties (SystemConfigTable), read through the config
 * cache.
 */
public interface SystemSettings {
	String getProperty(String name);
	void setProperty(String name, String value);
	TimeZone getTimeZone();
	/** The configured time-zone id, as the JSON date adapters take it. */
	String getDatePattern();
	String getDefaultLanguage();
	void setLanguage(String language);
	void setLocale(Locale locale);
	String getDefaultQueueName();
	String getPublicKey();
	void setPublicKey(String publicKey);
	boolean isImportEnabled();
	boolean isSpiderEnabled();
	String getRpcAuth();
	String encrypt(String password) throws Exception;
	String getDefaultPassword();
	void reloadConfig();
	void refreshSystemCache();
	void clearCache();
	String getRuntimeStatus();
}
