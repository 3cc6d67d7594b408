package app.crawler;

/**
 * <p>
 * This class provide configuration's cache.
 * </p>
 * 
 */
public class ConfigCache extends CacheBase {

	private static volatile ConfigCache instance = null;

	private CrawlerBusiness2 business;

	private ConfigCache(CrawlerBusiness2 bussiness) {
		super(bussiness.getCacheService());
		business = bussiness;
	}

	/*
	 * 初始化读初始化，写实例化,双重判断
	 */
	public final static ConfigCache getInstance(CrawlerBusiness2 bussiness) {
		if (instance == null) {
			synchronized (ConfigCache.class) {
				if (instance == null) {
					instance = new ConfigCache(bussiness);
				}
			}
		}
		return instance;
	}

	public final String getCachedValue(String propertyName) {
		String value = null;
		if (this.isCached(propertyName)) {
			value = getCounterStore().get(buildKey(propertyName));
		} else {
			LoggerFacade.info("Object not cached, with key '" + propertyName + "'.");
		}
		return value;
	}

	/**
	 * This method returns the cached value of the given property, or null if
	 * it is empty. A property that is not cached yet is loaded from the system
	 * configuration and cached.
	 * 
	 * @param propertyName
	 *            name of the property.
	 * @return the property value or null.
	 */
	public String getValue(String propertyName) {
		String value = null;
		if (this.isCached(propertyName)) {
			value = getCounterStore().get(buildKey(propertyName));
			if ("".equals(value)) {
				value = null;
			}
		} else {
			SystemConfigService systemConfigService = business.getSystemConfigService();
			value = systemConfigService.getConfigValue(propertyName);
			putValue(propertyName, value);
		}
		return value;
	}

	/**
	 * This method puts the property with a specified name into the cache.
	 * 
	 * @param propertyName
	 *            name of the cached property.
	 * @param value
	 *            the property value; null is cached as an empty string.
	 */
	public void putValue(String propertyName, String value) {
		LoggerFacade.info("Object '" + propertyName + "' cached.");
		if (value == null) {
			value = "";
		}
		getCounterStore().put(buildKey(propertyName), value);
	}

	/**
	 * Checks if the cache contains the property.
	 * 
	 * @param propertyName
	 *            the property name to check.
	 * @return true if cache contains the cached value, false otherwise.
	 */
	public boolean isCached(String propertyName) {
		return getCounterStore().containsKey(buildKey(propertyName));
	}

	/**
	 * This method removes a configuration with a specified name.
	 * 
	 * @param propertyName
	 */
	public void removeValue(String propertyName) {
		getCounterStore().remove(buildKey(propertyName));
	}

	@Override
	public String namespace() {
		return "CONFIG";
	}

}
