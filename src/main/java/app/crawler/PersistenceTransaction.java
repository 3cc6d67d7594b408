/*
 * Adapts a JDO persistence manager and its current transaction to the application's transaction
 * interface, forwarding begin, commit, rollback and isActive to that transaction.
 */
package app.crawler;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * 持久性事务接口实现
 * 
 *
 */
public class PersistenceTransaction implements JdoTransaction {

    private Transaction transaction;
    private PersistenceManager persistenceManager;
    private boolean closed = false;

    public PersistenceTransaction(PersistenceManager pm) {
        // Captured once, so this object controls the transaction that was current at construction.
        transaction = pm.currentTransaction();
        persistenceManager = pm;
    }

    @Override
    public boolean isActive() {
        return transaction.isActive();
    }

    @Override
    public void begin() {
        transaction.begin();
    }

    @Override
    public void commit() {
        transaction.commit();
    }

    @Override
    public void rollback() {
        transaction.rollback();
    }

    @Override
    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    /**
     * The closed flag is set only if closing the manager does not throw.
     */
    @Override
    public void close() {
        persistenceManager.close();
        this.closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
