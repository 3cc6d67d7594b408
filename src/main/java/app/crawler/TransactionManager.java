package app.crawler;

import javax.jdo.PersistenceManagerFactory;

/**
 * One instance per thread, handed out by getInstance through a ThreadLocal.
 */
public class TransactionManager {
	private JdoTransaction transaction;
	private static ThreadLocal<TransactionManager> threadHolder;

	private TransactionManager() {

	}

	public static synchronized TransactionManager getInstance() {
		if (threadHolder == null) {
			threadHolder = new ThreadLocal<TransactionManager>() {
				protected TransactionManager createInstance() {
					return new TransactionManager();
				}

				@Override
				protected TransactionManager initialValue() {
					return createInstance();
				}
			};
		}
		return (TransactionManager) threadHolder.get();
	}

	/**
	 * With no transaction yet, or a closed one, a new PersistenceTransaction replaces the field;
	 * otherwise the current persistence manager is wrapped and the field is kept.
	 */
	public synchronized JdoTransaction beginTransaction(
			PersistenceManagerFactory pmFactory) {
		if (transaction == null) {
			JdoTransaction ncTransaction = new PersistenceTransaction(
					pmFactory.getPersistenceManager());
			this.transaction = ncTransaction;
			return this.transaction;
		} else if (transaction.isClosed()) {
			JdoTransaction ncTransaction = new PersistenceTransaction(
					pmFactory.getPersistenceManager());
			this.transaction = ncTransaction;
			return this.transaction;
		} else {
			return new JdoSessionAdapter(transaction.getPersistenceManager());
		}
	}
}
