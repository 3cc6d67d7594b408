package app.crawler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;

import com.evsaro.common.datastore.PersistentObject;

/**
 * Single-operation entry points each open their own transaction from the shared factory, run the
 * matching PersistenceManager overload and close it. The PersistenceManager overloads do the work
 * inside a caller's transaction and also count the read and write hits.
 */
public class JdoDataStore implements BaseService {
	
	private PersistenceManagerFactory persistenceManagerFactory = null;
	/**
	 * Plain int counters that every overload increments. They are only reset through the setters
	 * below.
	 */
	private int dbWriteHits;
	private int dbReadHits;
	
	@Override
	public PersistenceManagerFactory getPersistenceManagerFactory() {
		return persistenceManagerFactory;
	}

	@Override
	public void setPersistenceManagerFactory(PersistenceManagerFactory pmFactory){
		persistenceManagerFactory = pmFactory;
	}
	
	/**
	 * Retrieve a PersistenceManager.
	 */
	@Override
	public final synchronized PersistenceManager getPersistenceManager() {
		PersistenceManager pm = persistenceManagerFactory.getPersistenceManager();		
		return pm;
	}
	
	/**
	 * Save or update all the list.
	 * @param list
	 */
	@Override
	public final void saveOrUpdateAll(List<?> list) {
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			// Each element must implement PersistentObject, otherwise the cast on the next line
			// throws ClassCastException. Elements are handled one by one, so an exception stops
			// the loop after the earlier ones were already updated or inserted.
			for(Object obj:list){
				try {//use persistenceManager get
					// An existing stored object receives every private field of obj through its
					// setters, nulls included, so a null in obj clears the stored value.
					Object persistentObj = pm.getObjectById(obj.getClass(), ((PersistentObject)obj).primaryKey());
					copyFields(obj, persistentObj, true);
				} catch (JDOObjectNotFoundException e) {//Insert new data
					// Only reached when no stored object has this primary key. obj itself then
					// becomes the persistent instance.
					pm.makePersistent(obj);
				}
				// Counted once per element, unlike persistAll, which counts the whole list as one
				// write.
				dbWriteHits++;
			}
		} finally {
			tx.close();
		}
	}

	/**
	 * The object attached to our PersistenceManager after insert.
	 */
	@Override
	public final void save(Object obj){
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();		
			persist(pm, obj);			
			tx.commit();
		} finally {
			// Still active here only when commit was not reached because an exception was thrown.
			// Rolling back undoes the partial work before close.
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
	}
	

	/**
	 * The object attached to our PersistenceManager after insert.
	 */
	@Override
	public final void saveAll(List<?> list){
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();		
			persistAll(pm, list);			
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
	}
	
	/**
	 * Delete the pojoObj and return a detached copy of it.
	 * @param pojoObj
	 * @return
	 */
	@Override
	public final Object delete(Object pojoObj){
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			// The returned value is the detached copy of the deleted stored object, not the
			// argument that was passed in.
			pojoObj = delete(pm, pojoObj);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return pojoObj;
	}
	
	/**
	 * Delete a persistence object by the primary key id.
	 * @param clazz
	 * @param id
	 * @return
	 */
	@Override
	public final Object deleteById(Class<?> clazz, Object id){
		Object obj = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			obj = deleteById(pm, clazz, id);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return obj;
	}
	
	/**
	 * Delete objects by the query string.
	 * @param GQL
	 * @return
	 */
	@Override
	public final Long deleteByQuery(String GQL){
		Long v  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			v = deleteByQuery(pm, GQL);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return v;
	}
	
	/**
	 * Delete objects by the query string and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final Long deleteByQuery(String GQL, Object... args){
		Long v  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			v = deleteByQuery(pm, GQL, args);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return v;
	}
	
	/**
	 * Query a Long value by a query string and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final Long queryLong(String GQL, Object... args){
		Long v  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			v = queryLong(pm, GQL, args);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return v;
	}
	
	/**
	 * Delete objects by the query string and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final Long deleteByQueryRange(String GQL, int startIndex, int endIndex, Object... args){
		Long v  = 0l;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			v = deleteByQueryRange(pm, GQL, startIndex, endIndex, args);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return v;
	}
	
	@Override
	public final Long queryLong(String GQL, List<?> params){
		Long v  = 0l;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			v = queryLong(pm, GQL, params);
			tx.commit();			
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return v;
	}
	
	/**
	 * Update the persistence object pojoObj.
	 * @param pojoObj
	 * @return
	 */
	@Override
	public final Object update(Object pojoObj){
		Object persistentObj  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			persistentObj = update(pm, pojoObj);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return persistentObj;
	}
	
	/**
	 * Update the persistence object by the class name and id,  pojo.
	 * @param pojo
	 * @return
	 */
	@Override
	public final Object updateById(Class<?> clazz, Object id, Object pojo){
		Object persistentObj  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			persistentObj = updateById(pm, clazz, id, pojo);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return persistentObj;
	}
	
	/**
	 * Find a object by the id.   The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param pk
	 * @return
	 */
	@Override
	public final Object findDetachedById(Class<?> clazz, Object pk){
		Object obj  = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			obj = findById(pm, clazz, pk);
			// The copy is taken before commit and close, so the caller can still read its fields
			// after the manager is gone. A missing object stays null, because findById logs the
			// failure and returns null.
			if(obj != null) {
				obj = pm.detachCopy(obj);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return obj;
	}
	
	/**
	 * Query by a query string and query params.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final List<?> queryForList(String GQL, Object... args){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForList(pm, GQL, args);
			// The inner query methods return null instead of an empty list, so a non-null list
			// here has at least one element and get(0) cannot go out of bounds. Only the first
			// element is checked. Results such as projections or plain values are returned as they
			// are.
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	/**
	 * Query by a query string.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @return
	 */
	@Override
	public final List<?> queryForList(String GQL){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForList(pm, GQL);
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	
	/**
	 * Query by a query string between the startIndex and endIndex.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @return
	 */
	@Override
	public final List<?> queryForListRange(String GQL, int startIndex, int endIndex){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForListRange(pm, GQL, startIndex, endIndex);
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	
	/**
	 * Query by a query string and query params.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final List<?> queryForListRange(String GQL, int startIndex, int endIndex, Object... args){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForListRange(pm, GQL, startIndex, endIndex, args);
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	/**
	 * Query a list by a query string and params list.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @param params
	 * @return
	 */
	@Override
	public final List<?> queryForList(String GQL, List<?> params){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForList(pm, GQL, params);
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	/**
	 * Query a list by a query string and params list.
	 * The None reserved or detach persistent object.
	 * Stall object is an independent object, not 'live' persistence model.
	 * @param GQL
	 * @param params
	 * @return
	 */
	@Override
	public final List<?> queryForListRange(String GQL, List<?> params, int startIndex, int endIndex){
		List<?> list = null;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			list = queryForListRange(pm, GQL, params, startIndex, endIndex);
			if(list != null && list.get(0) instanceof PersistentObject){
				list = (List<?>)pm.detachCopyAll(list);
			}
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return list;
	}
	
	/**
	 * Count by a conditional query string between the startIndex and endIndex and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final int countByQueryRange(String GQL, int startIndex, int endIndex, Object... args){
		Integer count = 0;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			count = countByQueryRange(pm, GQL, startIndex, endIndex, args);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return count;
	}
	
	/**
	 * Count by a conditional query string.
	 * @param GQL
	 * @return
	 */
	@Override
	public final int countByQuery(String GQL){
		Integer count = 0;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			count = countByQuery(pm, GQL);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return count;
	}
	
	/**
	 * Count by a conditional query string and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final int countByQuery(String GQL, Object... args){
		Integer count = 0;
		JdoTransaction tx = TransactionManager.getInstance().beginTransaction(persistenceManagerFactory);
		PersistenceManager pm = tx.getPersistenceManager();
		try {
			tx.begin();
			count = countByQuery(pm, GQL, args);
			tx.commit();
		} finally {
			if(tx.isActive()){
				tx.rollback();
			}
			tx.close();
		}
		return count;
	}
	
	@Override
	public final void persist(PersistenceManager pm, Object obj){
		pm.makePersistent(obj);
		// Counted as one write whether obj is new or already persistent.
		dbWriteHits++;
	}

	
	@Override
	public final void persistAll(PersistenceManager pm, List<?> list){
		pm.makePersistentAll(list);
		// One write for the whole list, however many elements it holds.
		dbWriteHits++;
	}
	
	
	/**
	 * Delete the object by its primary key and return a detached copy of it.
	 * @param pm
	 * @param obj
	 * @return
	 */
	@Override
	public final Object delete(final PersistenceManager pm, Object obj){
		// The argument only supplies the class and primary key. It must implement
		// PersistentObject. The stored object is deleted, and its detached copy is the result.
	    return deleteById(pm, obj.getClass(), ((PersistentObject)obj).primaryKey());
	}
	
	/**
	 * Delete a persistence object by the primary key id.
	 * @param clazz
	 * @param objId
	 * @return
	 */
	@Override
	public final Object deleteById(PersistenceManager pm, Class<?> clazz, Object objId){
		// Counted as a read before the delete, so a successful call adds one read and one write.
		final Object obj = pm.getObjectById(clazz, objId);
		dbReadHits++;
		if(obj == null){
			ErrorHelper.throwMessage("Delete error, object with id \""+objId+"\" not found ! ");
		}
		// The detached copy must be taken before deletePersistent. After the delete there is no
		// live state left to copy from.
		final Object detachObj = pm.detachCopy(obj);
		pm.deletePersistent(obj);
		dbWriteHits++;
		return detachObj;
	}
	
	
	
	/**
	 * Delete objects by the query string.
	 * @param GQL
	 * @return
	 */
	@Override
	public final Long deleteByQuery(PersistenceManager pm, String GQL){
		final Query query = pm.newQuery(GQL);
		dbWriteHits++;
	    return query.deletePersistentAll();
	}
	
	@Override
	public final Long deleteByQuery(PersistenceManager pm, String GQL, Object... args){
		final Query query = pm.newQuery(GQL);
		dbWriteHits++;
		return query.deletePersistentAll(args);
	}
	

	/**
	 * Query a Long value by a query string and query params.
	 * @param GQL
	 * @param args
	 * @return
	 */
	@Override
	public final Long queryLong(PersistenceManager pm, String GQL, Object... args){
		final Query query = pm.newQuery(GQL);
		dbWriteHits++;
		Long number  = (Long)query.executeWithArray(args);		
		return number;
	}
	
	@Override
	public final Long queryLong(PersistenceManager pm, String GQL, List<?> params){
		final Query query = pm.newQuery(GQL);
		dbWriteHits++;
		Long number  = (Long)query.execute(params);		
		return number;
	}
	
	/**
	 * Delete the objects found by the query string and params between the startIndex and endIndex.
	 * @param pm
	 * @param GQL
	 * @param startIndex
	 * @param endIndex
	 * @param args
	 * @return the number of deleted objects
	 */
	@Override
	public final Long deleteByQueryRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args){
		final Query query = pm.newQuery(GQL);
		// JDO ranges start at the first index and stop before the second. For example, (0, 10)
		// returns at most 10 rows, and (10, 20) returns the next 10.
		query.setRange(startIndex, endIndex);
		@SuppressWarnings("unchecked")
		final List<Object> list  = (List<Object>)query.executeWithArray(args);
		dbReadHits++;
		Long size = 0L;
		// When nothing matches, the result is 0 and no write is counted. Otherwise the result is
		// the number of objects fetched in the range, and all of them are deleted in one call.
		if(list != null && !list.isEmpty()){
			size = Long.valueOf(list.size());
			pm.deletePersistentAll(list);
			dbWriteHits++;
		}
		query.closeAll(); //Close resource
		return size;
	}

	@Override
	public final void deleteAll(final PersistenceManager pm, List<?> list){
		pm.deletePersistentAll(list);
		dbWriteHits++;
	}
	
	/**
	 * Update the persistence object pojoObj.
	 * @param pojoObj
	 * @return
	 */
	@Override
	public final Object update(PersistenceManager pm, Object pojoObj){
		Class<?> clazz = pojoObj.getClass();
		// The stored object is looked up by pojoObj's own class and primary key, so pojoObj must
		// implement PersistentObject.
		Object persistentObj = pm.getObjectById(clazz, ((PersistentObject)pojoObj).primaryKey());
		dbReadHits++;
		if(persistentObj == null){
			ErrorHelper.throwMessage("Update error, object with id \""+((PersistentObject)pojoObj).primaryKey()+"\" not found ! ");
		}
		// true: null fields in pojoObj overwrite stored values. Compare updateById, which leaves
		// stored values unchanged where pojo's field is null.
		copyFields(pojoObj, persistentObj, true);	
		pm.makePersistent(persistentObj);
		dbWriteHits++;
		return persistentObj;
	}
	
	/**
	 * Update the persistence object by the class name and id,  pojo.
	 * @param pojo
	 * @return
	 */
	@Override
	public final Object updateById(PersistenceManager pm, Class<?> clazz, Object id, Object pojo){
		Object persistentObj = pm.getObjectById(clazz, id);
		dbReadHits++;
		if(persistentObj == null){
			ErrorHelper.throwMessage("Update error, object with id \""+ id +"\" not found ! ");
		}
		// false: only fields that are non-null in pojo are copied, so a partly filled pojo leaves
		// the other stored values as they were. The setters are looked up on pojo's class, so pojo
		// must share the setters of clazz.
		copyFields(pojo, persistentObj, false);	
		pm.makePersistent(persistentObj);
		dbWriteHits++;
		return persistentObj;
	}
	
	@Override
	public final int countByQuery(PersistenceManager pm, String GQL){
		Long count = 0L;
		Query query = pm.newQuery(GQL);
		// Turns the query into a single aggregate, so execute returns one Long instead of a list.
		// The GQL passed in must therefore be a plain candidate query with no result clause of its
		// own.
		query.setResult("count(this)");
		Object ob = query.execute();
		dbReadHits++;
		// A null result is reported as 0.
		if(ob != null){
			count = (Long)ob;
		}
		query.closeAll();
		// Narrowed to int. A count above Integer.MAX_VALUE does not fit.
		return count.intValue();
	}
	
	@Override
	public final int countByQuery(PersistenceManager pm, String GQL, Object... args){
		Long count = 0L;
		Query query = pm.newQuery(GQL);
		query.setResult("count(this)");
		Object ob = query.executeWithArray(args);
		dbReadHits++;
		if(ob != null){
			count = (Long)ob;
		}
		query.closeAll();
		return count.intValue();
	}
	
	@Override
	public final int countByQueryRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args){
		Long count = 0L;
		Query query = pm.newQuery(GQL);
		query.setResult("count(this)");
		query.setRange(startIndex, endIndex);
		Object ob = query.execute(args);
		dbReadHits++;
		if(ob != null){
			count = (Long)ob;
		}
		query.closeAll();
		return count.intValue();
	}
	
	@Override
	public final Object findById(PersistenceManager pm, Class<?> clazz, Object pk){
		Object obj = null;
		try{
			// Any failure, including a missing object, is logged and turned into a null result. A
			// miss therefore still counts as one read.
			obj = pm.getObjectById(clazz, pk);
		}	
		catch(Exception e){
			//Log error msg.
			LoggerFacade.error(clazz.getName() + ", Object by id'"+pk+"' not found. " + "msg:"+e.getMessage());
		}	
		dbReadHits++;
		return obj;
	}
	
	@Override
	public final List<?> queryForListRange(PersistenceManager pm, String GQL, int startIndex, int endIndex){
		final Query query = pm.newQuery(GQL);	
		query.setRange(startIndex, endIndex);
		@SuppressWarnings("unchecked")
		List<Object> list  = (List<Object>) query.execute();
		dbReadHits++;
		// An empty result is returned as null, never as an empty list. Callers must check for
		// null.
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}

	@Override
	public final List<?> queryForListRange(PersistenceManager pm, String GQL, int startIndex, int endIndex, Object... args){
		final Query query = pm.newQuery(GQL);	
		query.setRange(startIndex, endIndex);
		@SuppressWarnings("unchecked")
		List<Object> list  = (List<Object>)query.executeWithArray(args);
		dbReadHits++;
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}
	
	@Override
	public final List<?> queryForList(PersistenceManager pm, String GQL, Object... args){
		final Query query = pm.newQuery(GQL);		
		@SuppressWarnings("unchecked")
		List<Object> list  = (List<Object>)query.executeWithArray(args);
		dbReadHits++;
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}
	
	@Override
	public final List<?> queryForList(PersistenceManager pm, String GQL){
		final Query query = pm.newQuery(GQL);		
		@SuppressWarnings("unchecked")
		List<Object> list  = (List<Object>)query.execute();
		dbReadHits++;
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}
	
	@Override
	public final List<?> queryForList(PersistenceManager pm, String GQL, List<?> params){
		List<Object> list = null;
		try {
			final Query query = pm.newQuery(GQL);		
			@SuppressWarnings("unchecked")
			List<Object> result  = (List<Object>)query.execute(params);
			dbReadHits++;
			list = (List<Object>)result;
		} catch (Exception e) {
			// The failure is handed to ErrorHelper together with its cause. If that call returns
			// normally, list stays null and the method returns null.
			ErrorHelper.throwWithCause("Failed to query the data.", e);
		}
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}
	
	@Override
	public final List<?> queryForListRange(PersistenceManager pm, String GQL, List<?> params, int startIndex, int endIndex){
		List<Object> list = null;
		try {
			final Query query = pm.newQuery(GQL);		
			query.setRange(startIndex, endIndex);
			@SuppressWarnings("unchecked")
			List<Object> result  = (List<Object>)query.execute(params);
			dbReadHits++;
			list = (List<Object>)result;
		} catch (Exception e) {
			ErrorHelper.throwWithCause("Failed to query the data.", e);
		}
		if(list != null && !list.isEmpty()){
			return list;
		}
		return null;
	}
	
	/**
	 *  Copy the fromObj data to toObj, the fromObj and toObj must be the same class type.
	 * @param fromObj
	 * @param toObj
	 * @param isUpdateNull, if true the null value also update to database, else ignore the null value.
	 */
	private static void copyFields(Object fromObj, Object toObj, boolean isUpdateNull){
		Class<?> clazz = fromObj.getClass();
		for (Field field : clazz.getDeclaredFields()) {
	        try {
	        	// Compares the whole modifier set, so only fields that are exactly private are
	        	// copied. private static, private final and private transient fields are all
	        	// skipped, as are fields declared in superclasses.
	        	if(field.getModifiers() != Modifier.PRIVATE){
					continue;
				}
	        	field.setAccessible(true);
				Object value = field.get(fromObj);		
			    // A null value is copied only when isUpdateNull is true.
			    if(value != null || isUpdateNull){
					// The setter name comes from the field name with its first letter upper-cased.
					// For example, field "url" gives "setUrl".
					String methodName = "set"+field.getName().substring(0,1).toUpperCase()+field.getName().substring(1);
					// The setter must be declared on fromObj's own class and take exactly the
					// field's type. An inherited setter or a boxed/primitive mismatch throws, and
					// the field is skipped.
					Method method = clazz.getDeclaredMethod(methodName, field.getType());
					method.invoke(toObj, value);
			    }
	        }
	        catch(Exception e) {
	        	// A failure on one field is logged and the loop moves on to the next field, so a
	        	// partial copy is possible.
	        	ErrorHelper.logChecked(e);
		    }
	    }      
	}
	
	@Override
	public int getDbWriteHits() {
		return this.dbWriteHits;
	}
	
	@Override
	public void setDbWriteHits(int dbWriteHits) {
		this.dbWriteHits = dbWriteHits;
	}
	
	@Override
	public int getDbReadHits() {
		return this.dbReadHits;
	}
	
	@Override
	public void setDbReadHits(int dbReadHits) {
		this.dbReadHits = dbReadHits;
	}
}
