package app.crawler;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class SaveServicePool implements ServiceFactory {

	private GenericObjectPool<FileStatusSaveRetryServicePool> pool;
	private CrawlerBusiness2 business;

	public SaveServicePool(CrawlerBusiness2 business) {
		this.business = business;
	}


	@Override
	public void init() {
        GenericObjectPoolConfig config = new GenericObjectPoolConfig();
        config.setMaxIdle(3);
        config.setMaxTotal(50);
        config.setMaxWaitMillis(30000);
        PooledObjectFactory<FileStatusSaveRetryServicePool> factory = new FileStatusSavePoolFactory(business);
        pool = new GenericObjectPool<FileStatusSaveRetryServicePool>(factory, config);		
	}

	public FileStatusSaveRetryServicePool borrow() {
        try {
            return pool.borrowObject();
        } catch (Exception e) {
            throw new RuntimeException("Unable to borrow FileStatusSaveRetryService from pool" + e.toString());
        }
    }

    public void giveBack(FileStatusSaveRetryServicePool fileStatusSaveService) {
        pool.returnObject(fileStatusSaveService);
    }


	@Override
	public void release(Object obj) {
		giveBack((FileStatusSaveRetryServicePool)obj);
	}


	@Override
	public Object acquire() {
		return borrow();
	}

}
