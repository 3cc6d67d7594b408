/*
 * Commons Pool factory that builds FileDownloadStatusSaver objects around the one business object
 * and wraps them in DefaultPooledObject. It clears each saver's retry state as the saver goes back
 * into the pool.
 */
package app.crawler;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class FileStatusSavePoolFactory extends BasePooledObjectFactory<FileDownloadStatusSaver> {

	private CrawlerBusiness2 business;

	public FileStatusSavePoolFactory(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public FileDownloadStatusSaver create() throws Exception {
		FileDownloadStatusSaver fileStatusSaveServiceImpl = new FileDownloadStatusSaver(business);
		return fileStatusSaveServiceImpl;
	}

	@Override
	public PooledObject<FileDownloadStatusSaver> wrap(FileDownloadStatusSaver fileStatusSaveServiceImpl) {
		return new DefaultPooledObject<FileDownloadStatusSaver>(fileStatusSaveServiceImpl);
	}

	@Override
	public void passivateObject(PooledObject<FileDownloadStatusSaver> pooledObject) {
		pooledObject.getObject().clearRetryState();
	}
}
