/*
 * Carries an opaque cache-entry version plus an optional listener that takes a cache key and a
 * value.
 */
package app.crawler;

import java.io.Serializable;

/**
 * A cache entry's version, read before a change and handed back to CacheService.compareAndSet.
 */
public class VersionedValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public interface UpdateListener {
		void onUpdate(String cacheKey, Object value);
	}

	private Object version;
	/**
	 * Transient, so it is not serialized and is null in a deserialized copy; only the version is
	 * carried over.
	 */
	private transient UpdateListener updateListener;

	public Object getVersion() {
		return version;
	}

	public void setVersion(Object version) {
		this.version = version;
	}

	public UpdateListener getUpdateListener() {
		return updateListener;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}
}
