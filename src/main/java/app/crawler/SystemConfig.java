/*
 * Lazily created singleton that loads the /system.properties classpath resource once and exposes
 * typed settings read from it. Each getter goes through getProperty, which turns a missing key
 * into an empty string. The numeric getters then fall back to a fixed default on empty input and
 * otherwise parse the text. setProperty changes only the in-memory copy until saveProperties
 * writes it back to the same resource.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * System configuration
 *
 */
public final class SystemConfig {
    /**
     * The same path is used for loading and saving, so a save replaces what the next load reads.
     */
    public final static String SYSTEM_PROPERTIES_PATH = "/system.properties";
    
    /**
     * Filled once in the constructor; setProperty and callers of getProperties change this same
     * object.
     */
    private Properties properties = null;
    
    /**
     * Volatile so the double-checked locking in getInstance cannot expose a half-built instance.
     */
    private static volatile SystemConfig instance;
    
    public static SystemConfig getInstance() {
    	  // Double check locking pattern
        if (instance == null) { // Check for the first time
            synchronized (SystemConfig.class) {   // Check for the second time.
                // if there is no instance available... create new one
                if (instance == null) instance = new SystemConfig();
            }
        }

        return instance;
    }
    
    /**
     * Private so only getInstance creates it; a failed load is passed to ErrorHelper.throwChecked.
     */
    private SystemConfig() {
        try {
            properties = PropertiesUtil.loadFromResource(SYSTEM_PROPERTIES_PATH);
        } catch (IOException e) {
            ErrorHelper.throwChecked(e);
        }
    }

    /**
    *系统当前加载的数据大小
    *
    *@return int
    */
    public int getQueueCacheSize() {
        // An unset key gives 1000; text such as "1k" or " 500" makes Integer.parseInt throw
        // NumberFormatException.
        String queueCacheSize = getProperty("queue.cache.size");
        
        if (queueCacheSize == null || "".equals(queueCacheSize)) {
            return 1000;
        }
        
        return Integer.parseInt(queueCacheSize);
    }

    public boolean isQueueCluster() {
        String queueCluster = getProperty("queue.cluster");
        // Trimmed and case-insensitive, so " TRUE " counts as true; any other text, including
        // empty, gives false.
        if (queueCluster != null && "true".equalsIgnoreCase(queueCluster.trim())) {
            return true;
        }

        return false;
    }

    public int getUrlFetchExceptionTimes() {
        String times = getProperty("url.fetch.exception.times");

        // A missing key arrives here as an empty string and yields the default of 1.
        if (times == null || "".equals(times)) {
            return 1;
        }

        return Integer.parseInt(times);
    }

    public int getUrlFetchRedirectsTimes() {
        String times = getProperty("url.fetch.redirects.times");

        if (times == null || "".equals(times)) {
            return 15;
        }

        return Integer.parseInt(times);
    }

    public int getUrlFetchTimeout() {
        String timeout = getProperty("url.fetch.timeout");

        if (timeout == null || "".equals(timeout)) {
            return 60;
        }

        return Integer.parseInt(timeout);
    }

    public String getUrlFetchEncoding() {
        String encoding = getProperty("url.fetch.encoding");

        if (encoding == null || "".equals(encoding)) {
            return "UTF-8";
        }

        return encoding;
    }

    public int getUrlExceptionFetchTimes() {
        String times = getProperty("url.exception.fetch.times");

        if (times == null || "".equals(times)) {
            return 2;
        }

        return Integer.parseInt(times);
    }

    public int getRedirectsTimes() {
        String times = getProperty("redirects.times");

        if (times == null || "".equals(times)) {
            return 15;
        }

        return Integer.parseInt(times);
    }
    
    public int getFileDownloadRetryTimes() {
        // The key is looked up exactly as spelled here; unset gives 3 attempts.
        String times = getProperty("file.download.rety.times");

        if (times == null || "".equals(times)) {
            return 3;
        }

        return Integer.parseInt(times);
    }
    
    public int getQueueShutdownTimeout() {
        String queueShutdownTimeout = getProperty("queue.shutdown.timeout");

        if (queueShutdownTimeout == null || "".equals(queueShutdownTimeout)) {
            return 10;
        }

        return Integer.parseInt(queueShutdownTimeout);
    }
    
    public int getBatchSize() {
        // The batch size comes from the db.remove.limit key.
        String times = getProperty("db.remove.limit");

        if (times == null || "".equals(times)) {
            return 1000;
        }

        return Integer.parseInt(times);
    }
    
    public String getSystemEnv() {
        // Returns an empty string, never null, when unset; the other untyped getters behave the
        // same.
        return getProperty("system.env");
    }

    public String getQueueStore() {
        return getProperty("queue.store");
    }


    public Map<String, String> getQueueStoreRedisConfig() {
        String queueStoreRedis = getProperty("queue.store.redis");

        if (queueStoreRedis == null || "".equals(queueStoreRedis)) {
            return null;
        } else {
            // Only the first comma-separated entry is used: "hostA:6379,hostB:6380" gives ip hostA
            // and port 6379. An entry without a colon throws ArrayIndexOutOfBoundsException at
            // redis[1].
            String[] queueStoreRedisArray = queueStoreRedis.split(",");

            for (String queueRedis : queueStoreRedisArray) {
                String[] redis = queueRedis.split(":");

                Map<String, String> config = new HashMap<String, String>();

                config.put("queue.store.redis.ip", redis[0]);
                config.put("queue.store.redis.port", redis[1]);
                return config;
            }
        }

        // Reached when the value splits into no entries, for example "," alone, because split
        // drops trailing empty strings.
        return null;
    }
    
    public String getSystemCache() {
        String systemCache = getProperty("system.cache");
        return systemCache;
    }
    
    public Map<String, String> getSystemCacheRedisConfig() {
        // Same first-entry parsing as the queue store, with keys prefixed system.cache.redis.
        String queueStoreRedis = getProperty("system.cache.redis");

        if (queueStoreRedis == null || "".equals(queueStoreRedis)) {
            return null;
        } else {
            String[] queueStoreRedisArray = queueStoreRedis.split(",");

            for (String queueRedis : queueStoreRedisArray) {
                String[] redis = queueRedis.split(":");

                Map<String, String> config = new HashMap<String, String>();

                config.put("system.cache.redis.ip", redis[0]);
                config.put("system.cache.redis.port", redis[1]);
                return config;
            }
        }

        return null;
    }

    public Map<String, String> getJdbcConfig() {
        // Renames queue.* settings to jdbc-0.* keys; unset settings appear as empty strings rather
        // than being absent.
        Map<String, String> config = new HashMap<String, String>();

        config.put("jdbc-0.proxool.alias", getProperty("queue.proxool.alias"));
        config.put("jdbc-0.proxool.driver-url", getProperty("queue.proxool.driver-url"));
        config.put("jdbc-0.user", getProperty("queue.user"));
        config.put("jdbc-0.password", getProperty("queue.password"));

        config.put("jdbc-0.proxool.maximum-connection-count", getProperty("queue.proxool.maximum-connection-count"));
        config.put("jdbc-0.proxool.minimum-connection-count", getProperty("queue.proxool.minimum-connection-count"));
        config.put("jdbc-0.proxool.simultaneous-build-throttle", getProperty("queue.proxool.simultaneous-build-throttle"));
        config.put("jdbc-0.table", getProperty("queue.table"));

        return config;
    }
    
    public String getBasePath() {
        return getProperty("base.path");
    }
    
    // Web context path
    public String getContextPath() {
        return getProperty("context.path");
    }
    
    // For other system config
    public Properties getProperties() {
        // Returns the live object, so outside changes show up in every getter and in
        // saveProperties.
        return properties;
    }
    
    public String getProperty(String key) {
        // Properties.get reads only this table, not any defaults table; non-string values are
        // returned via toString.
        Object value = properties.get(key);
        
        if (value == null) {
            return "";
        }
        
        return value.toString();
    }
    
    public void setProperty(String key, String value) {
        // Properties rejects a null key or value with NullPointerException; the change is not
        // persisted until saveProperties.
        properties.put(key, value);
    }
    
    // Save system config
    public void saveProperties() {
        // Writes the whole property set, including changes from setProperty, back to the load
        // path.
        PropertiesUtil.storeToResource(SYSTEM_PROPERTIES_PATH, properties);
    }
}
