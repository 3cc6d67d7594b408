/*
 * Declares the JDO data store calls in two sets: one with no PersistenceManager argument and one
 * that takes the caller's, so several calls can share one manager. Queries are GQL strings whose
 * named parameters, such as :s in "where siteId==:s", are bound from the trailing arguments in
 * order or from a list. Range forms take a start and end index over the matches, and the read and
 * write hit counters can be read and set.
 */
package app.crawler;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

/**
 * The data store: stores, reads, updates and deletes entities through JDO.
 */
public interface BaseService {

	PersistenceManagerFactory getPersistenceManagerFactory();
	void setPersistenceManagerFactory(PersistenceManagerFactory pmFactory);
	PersistenceManager getPersistenceManager();

	void saveOrUpdateAll(List<?> list);
	void save(Object obj);
	void saveAll(List<?> list);
	Object delete(Object pojoObj);
	/**
	 * Returns the entity it deleted; BackupImpl casts it to read the backup's file name.
	 */
	Object deleteById(Class<?> clazz, Object id);
	Long deleteByQuery(String GQL);
	Long deleteByQuery(String GQL, Object... args);
	Long queryLong(String GQL, Object... args);
	/**
	 * AbstractBatchTask calls this with start 0 and end removeSize to delete at most removeSize
	 * matching rows. It then logs the returned count and treats a count above zero as progress.
	 */
	Long deleteByQueryRange(String GQL, int startIndex, int endIndex, Object... args);
	Long queryLong(String GQL, List<?> params);
	Object update(Object pojoObj);
	Object updateById(Class<?> clazz, Object id, Object pojo);
	Object findDetachedById(Class<?> clazz, Object pk);
	List<?> queryForList(String GQL, Object... args);
	List<?> queryForList(String GQL);
	List<?> queryForListRange(String GQL, int startIndex, int endIndex);
	List<?> queryForListRange(String GQL, int startIndex, int endIndex, Object... args);
	List<?> queryForList(String GQL, List<?> params);
	List<?> queryForListRange(String GQL, List<?> params, int startIndex, int endIndex);
	int countByQueryRange(String GQL, int startIndex, int endIndex, Object... args);
	int countByQuery(String GQL);
	int countByQuery(String GQL, Object... args);

	void persist(PersistenceManager pm, Object obj);
	void persistAll(PersistenceManager pm, List<?> list);
	Object delete(PersistenceManager pm, Object obj);
	Object deleteById(PersistenceManager pm, Class<?> clazz, Object objId);
	Long deleteByQuery(PersistenceManager pm, String GQL);
	Long deleteByQuery(PersistenceManager pm, String GQL, Object... args);
	Long queryLong(PersistenceManager pm, String GQL, Object... args);
	Long queryLong(PersistenceManager pm, String GQL, List<?> params);
	Long deleteByQueryRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args);
	void deleteAll(PersistenceManager pm, List<?> list);
	Object update(PersistenceManager pm, Object pojoObj);
	Object updateById(PersistenceManager pm, Class<?> clazz, Object id, Object pojo);
	int countByQuery(PersistenceManager pm, String GQL);
	int countByQuery(PersistenceManager pm, String GQL, Object... args);
	int countByQueryRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args);
	Object findById(PersistenceManager pm, Class<?> clazz, Object pk);
	List<?> queryForListRange(PersistenceManager pm, String GQL, int startIndex, int endIndex);
	List<?> queryForListRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args);
	List<?> queryForList(PersistenceManager pm, String GQL, Object... args);
	List<?> queryForList(PersistenceManager pm, String GQL);
	List<?> queryForList(PersistenceManager pm, String GQL, List<?> params);
	List<?> queryForListRange(PersistenceManager pm, String GQL, List<?> params, int startIndex, int endIndex);

	/**
	 * Hit counters with setters, so a caller can read them and set them back, for example to zero.
	 */
	int getDbWriteHits();
	void setDbWriteHits(int dbWriteHits);
	int getDbReadHits();
	void setDbReadHits(int dbReadHits);
}
