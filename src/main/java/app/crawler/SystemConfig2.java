/*
 * Implements the system settings on top of a config cache and a config service: reads go to the
 * cache only, while writes go to the service first and then into the cache, so both hold the same
 * value. Timezone and language fall back to JVM and locale defaults when unset. Passwords are
 * DES-encrypted with a key that is kept as a property and created on first use, then Base64
 * encoded. The refresh and clear methods drop cached entries and reset the mail session.
 */
package app.crawler;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

public final class SystemConfig2 implements SystemSettings {

	/**
	 * Property under which the SMTP password is stored encrypted; the decrypted copy goes into the
	 * cache under this name plus ".decrypt".
	 */
	private static final String SMTP_PASSWORD = "system.property.smtpPassword";
	/**
	 * Property holding the Base64-encoded DES key used by both encrypt and getDefaultPassword.
	 */
	private static final String SECRET_KEY = "system.property.secretkey";

	private final CrawlerBusiness2 business;

	public SystemConfig2(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public String getProperty(String name) {
		return business.getCacheManager().getSystemConfigCache().getValue(name);
	}

	@Override
	public void setProperty(String name, String value) {
		// Saved to the service before the cache, so a save that throws leaves the cached value
		// unchanged.
		business.getSystemConfigService().saveValue(name, value);
		business.getCacheManager().getSystemConfigCache().putValue(name, value);
	}

	@Override
	public TimeZone getTimeZone() {
		String timezone = getProperty("system.property.timezone");
		// An unset property means the JVM default; an id that TimeZone does not know yields GMT.
		return timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
	}

	@Override
	public String getDatePattern() {
		return getTimeZone().getID();
	}

	@Override
	public String getDefaultLanguage() {
		String language = getProperty("system.property.language");
		// An unset property falls back to the default locale's string form.
		return language == null ? LocaleConstants.DEFAULT_LOCALE.toString() : language;
	}

	@Override
	public void setLanguage(String language) {
		setProperty("system.property.language", language);
	}

	/**
	 * The language of the current request.
	 */
	@Override
	public void setLocale(Locale locale) {
		// Only the current request changes; no property is written, unlike setLanguage.
		RequestContext.getInstance().setLanguage(locale.toString());
	}

	@Override
	public String getDefaultQueueName() {
		return QueueName.DEFAULT.name();
	}

	@Override
	public String getPublicKey() {
		return getProperty("system.property.publickey");
	}

	@Override
	public void setPublicKey(String publicKey) {
		setProperty("system.property.publickey", publicKey);
	}

	/**
	 * Private data is imported only into a system registered to an owner.
	 */
	@Override
	public boolean isImportEnabled() {
		// Any non-null owner value enables import; only a missing property disables it.
		return getProperty("system.property.owner") != null;
	}

	/**
	 * Spider mode: crawl bots are registered.
	 */
	@Override
	public boolean isSpiderEnabled() {
		return business.getCrawlBotService().checkSpiderFlag();
	}

	@Override
	public String getRpcAuth() {
		return getProperty("system.property.rpcAuth");
	}

	@Override
	public String encrypt(String password) throws Exception {
		// The UTF-8 bytes are DES-encrypted with the stored key and Base64 encoded, so the result
		// is plain ASCII that getDefaultPassword can reverse.
		return new String(Base64.encodeBase64(DesCipher.encrypt(password.getBytes(StandardCharsets.UTF_8), secretKey())),
				StandardCharsets.US_ASCII);
	}

	/**
	 * The stored SMTP password, decrypted and kept in the config cache.
	 */
	@Override
	public String getDefaultPassword() {
		String encrypted = getProperty(SMTP_PASSWORD);
		if (encrypted == null) {
			return null;
		}
		try {
			// Reverses encrypt: Base64 decode, decrypt with the same key, then read the bytes as
			// UTF-8.
			String password = new String(DesCipher.decrypt(Base64.decodeBase64(encrypted), secretKey()), StandardCharsets.UTF_8);
			// Each call decrypts again and overwrites this cached copy; refreshSystemCache removes
			// it.
			business.getCacheManager().getSystemConfigCache().putValue(SMTP_PASSWORD + ".decrypt", password);
			return password;
		} catch (Exception e) {
			// Bad Base64, a wrong key or any other decrypt error is logged and reported as null,
			// the same as an unset password.
			ErrorHelper.logChecked(e);
			return null;
		}
	}

	/**
	 * Synchronized so two first calls on this instance cannot each create and store a different
	 * key; a key made here is saved before use, so later decrypts use the key that encrypt used.
	 */
	private synchronized byte[] secretKey() throws Exception {
		String key = getProperty(SECRET_KEY);
		if (key == null) {
			key = DesCipher.encodeKey(DesCipher.generateKey());
			setProperty(SECRET_KEY, key);
		}
		return Base64.decodeBase64(key);
	}

	@Override
	public void reloadConfig() {
		ConfigCache cache = business.getCacheManager().getSystemConfigCache();
		// Only timezone and language are dropped; every other cached property stays.
		cache.removeValue("system.property.timezone");
		cache.removeValue("system.property.language");
	}

	@Override
	public void refreshSystemCache() {
		ConfigCache cache = business.getCacheManager().getSystemConfigCache();
		Map<String, String> config = business.getSystemConfigService().getAllConfig();
		if (config != null) {
			// Drops each property name the service returns; cache entries under other names stay,
			// apart from the decrypted password below.
			for (String name : config.keySet()) {
				cache.removeValue(name);
			}
		}
		// The decrypted password is not a stored property, so it has to be removed by name.
		cache.removeValue(SMTP_PASSWORD + ".decrypt");
		// Resets the mail session once its cached settings are dropped.
		EmailSendService.getInstance().resetSession();
	}

	@Override
	public void clearCache() {
		refreshSystemCache();
		// Config entries are dropped first, then the whole cache manager is refreshed.
		business.getCacheManager().refresh();
	}

	@Override
	public String getRuntimeStatus() {
		Runtime runtime = Runtime.getRuntime();
		// LinkedHashMap keeps the keys in insertion order in the JSON.
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("version", getProperty("system.property.version"));
		status.put("java", System.getProperty("java.version"));
		status.put("timezone", getDatePattern());
		// Memory figures are in bytes, as Runtime reports them.
		status.put("maxMemory", runtime.maxMemory());
		status.put("totalMemory", runtime.totalMemory());
		status.put("freeMemory", runtime.freeMemory());
		status.put("dbReadHits", business.getBaseService().getDbReadHits());
		status.put("dbWriteHits", business.getBaseService().getDbWriteHits());
		return JsonModel.toJson(status);
	}
}
