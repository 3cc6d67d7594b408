/*
 * Commons Pool factory that builds each SpiderService around the one business object and wraps it
 * in DefaultPooledObject. It calls reset on each service as the service goes back into the pool,
 * so the next borrower starts from the reset state.
 */
package app.crawler;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class SpiderPoolFactory extends BasePooledObjectFactory<SpiderService> {

	private CrawlerBusiness2 business;

	public SpiderPoolFactory(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public SpiderService create() throws Exception {
		SpiderService fileStatusSaveServiceImpl = new SpiderService(business);
		return fileStatusSaveServiceImpl;
	}

	@Override
	public PooledObject<SpiderService> wrap(SpiderService fileStatusSaveServiceImpl) {
		return new DefaultPooledObject<SpiderService>(fileStatusSaveServiceImpl);
	}

	@Override
	public void passivateObject(PooledObject<SpiderService> pooledObject) {
		pooledObject.getObject().reset();
	}
}
