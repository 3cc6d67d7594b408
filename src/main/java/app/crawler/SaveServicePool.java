/*
 * Hands out pooled FileDownloadStatusSaver objects built by FileStatusSavePoolFactory. init must
 * run before get or borrow, and each borrowed saver goes back through release or giveBack.
 */
package app.crawler;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class SaveServicePool implements ServiceFactory {

	private GenericObjectPool<FileDownloadStatusSaver> pool;
	private CrawlerBusiness2 business;

	public SaveServicePool(CrawlerBusiness2 business) {
		this.business = business;
	}


	@Override
	public void init() {
        GenericObjectPoolConfig config = new GenericObjectPoolConfig();
        // Up to 50 savers exist at once and at most 3 stay idle, and a borrow with none free waits
        // up to 30 seconds.
        config.setMaxIdle(3);
        config.setMaxTotal(50);
        config.setMaxWaitMillis(30000);
        PooledObjectFactory<FileDownloadStatusSaver> factory = new FileStatusSavePoolFactory(business);
        pool = new GenericObjectPool<FileDownloadStatusSaver>(factory, config);		
	}

	public FileDownloadStatusSaver borrow() {
        try {
            return pool.borrowObject();
        } catch (Exception e) {
            // Any pool failure, including the wait timeout, becomes an unchecked exception with
            // the cause text appended.
            throw new RuntimeException("Unable to borrow FileStatusSaveRetryService from pool" + e.toString());
        }
    }

    public void giveBack(FileDownloadStatusSaver fileStatusSaveService) {
        pool.returnObject(fileStatusSaveService);
    }


	@Override
	public void release(Object obj) {
		giveBack((FileDownloadStatusSaver)obj);
	}


	@Override
	public Object get() {
		return borrow();
	}

}
