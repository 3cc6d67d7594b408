package com.evsaro.common.datastore;

/**
 * A stored entity as the caches see it.
 */
public interface DataEntity extends PersistentObject {
}
