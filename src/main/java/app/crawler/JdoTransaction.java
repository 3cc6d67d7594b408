package app.crawler;

import javax.jdo.PersistenceManager;

/**
 * A unit of work on one PersistenceManager.
 */
public interface JdoTransaction {

	PersistenceManager getPersistenceManager();
	void begin();
	void commit();
	void rollback();
	boolean isActive();
	void close();
	boolean isClosed();
}
