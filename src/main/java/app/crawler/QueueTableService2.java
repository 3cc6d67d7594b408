package app.crawler;

import com.evsaro.crawler.model.Crawler_QueueTable;

import java.util.List;

/**
 * The queues stored in Crawler_QueueTable, kept in step with the live queues.
 */
public interface QueueTableService2 {
	boolean isEmpty();
	boolean exists(String name);
	Long save(Crawler_QueueTable queueTable);
	boolean delete(Long id);
	boolean update(Crawler_QueueTable queueTable);
	List<Crawler_QueueTable> listAll();
}
