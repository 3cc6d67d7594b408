/*
 * Manages stored queue rows and keeps the cache store's live queue settings in step with them.
 * save and update write the row and then reconfigure the live queue by name. delete removes the
 * live entry and then the row, and exists looks only at the live queue map. listAll reads every
 * stored row.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_QueueTable;

import java.util.Date;
import java.util.List;

public class QueueTableManager implements QueueTableService2
{
	private CrawlerBusiness2 crawlerBusiness;
	public QueueTableManager(CrawlerBusiness2 crawlerBussiness){
		this.crawlerBusiness = crawlerBussiness;
	}

    @Override
    public boolean isEmpty()
    {
        return true;
    }

	@Override
	public boolean exists(String name)
	{
		// Checks the cache store's live queues, not the stored rows.
		if(this.crawlerBusiness.getCacheStore().getQueues().containsKey(name))
			return true;

		return false;
	}

	@Override
	public Long save(Crawler_QueueTable queueTable) {
		// A name already present among the live queues returns null and nothing is saved.
		if(this.crawlerBusiness.getCacheStore().getQueues().containsKey(queueTable.getName()))
			return null;
		queueTable.setCreateDate(new Date());
		this.crawlerBusiness.getBaseService().save(queueTable);
		// Rate and unit are joined with a slash, e.g. rate 200 and unit "s" give "200/s"; a null
		// part appears as the text "null".
		String rate = queueTable.getRate()+"/"+queueTable.getRateUnit();
		this.crawlerBusiness.getCacheStore().configureQueue(queueTable.getName(), rate, queueTable.getBucketSize(), queueTable.getMaxConcurrent(), null, null, null);
        return queueTable.getId();
	}


	@Override
	public boolean delete(Long id) {
	    // The row is loaded first because the cache entry is removed by name, which only the row
	    // holds.
	    Crawler_QueueTable queueTable = (Crawler_QueueTable) this.crawlerBusiness.getBaseService().findDetachedById(Crawler_QueueTable.class, id);
		// The live queue entry and the stored row are removed; the method always reports true.
		this.crawlerBusiness.getCacheStore().getQueues().remove(queueTable.getName());
		this.crawlerBusiness.getBaseService().deleteById(Crawler_QueueTable.class, id);
		return true;
	}


	@Override
	public boolean update(Crawler_QueueTable queueTable) {
		queueTable.setUpdateDate(new Date());
		// The variable is replaced with the record returned by updateById, so the live queue is
		// configured from that returned record.
		queueTable = (Crawler_QueueTable) this.crawlerBusiness.getBaseService().updateById(Crawler_QueueTable.class, queueTable.primaryKey(), queueTable);
		String rate = queueTable.getRate()+"/"+queueTable.getRateUnit();
		this.crawlerBusiness.getCacheStore().configureQueue(queueTable.getName(), rate, queueTable.getBucketSize(), queueTable.getMaxConcurrent(), null, null, null);
		return true;
	}


	@Override
	public List<Crawler_QueueTable> listAll() {
		String GQL ="select from "+ Crawler_QueueTable.class.getName();
		// Unchecked cast of the query result to the row type.
		List<Crawler_QueueTable> list = (List<Crawler_QueueTable>)this.crawlerBusiness.getBaseService().queryForList(GQL);
		return list;
	}

}
