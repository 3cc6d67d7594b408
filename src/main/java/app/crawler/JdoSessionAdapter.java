/*
 * Wraps an existing PersistenceManager in the JdoTransaction interface without doing any
 * transaction work: begin, commit, rollback and close do nothing, and the adapter always reports
 * itself as inactive and not closed.
 */
package app.crawler;

import javax.jdo.PersistenceManager;

public class JdoSessionAdapter implements JdoTransaction {

	private PersistenceManager persistenceManager;
	
	public JdoSessionAdapter(PersistenceManager pm) {
		this.persistenceManager = pm;
	}
	
	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public void begin() {
	}

	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public void close() {
	}
	
	@Override
	public PersistenceManager getPersistenceManager() {
		return this.persistenceManager;
	}

	@Override
	public boolean isActive() {
		return false;
	}
}
