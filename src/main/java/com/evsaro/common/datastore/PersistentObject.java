package com.evsaro.common.datastore;

/**
 * A stored entity: hands out the value of its primary key.
 */
public interface PersistentObject {

	Object primaryKey();
}
