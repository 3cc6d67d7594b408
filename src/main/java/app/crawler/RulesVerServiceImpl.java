/*
 * Stores and queries crawl rule versions per site through the business's BaseService. Ids are
 * appended into JDOQL strings, while names are passed as a query parameter. Each version has a
 * type and a sortIndex; the queries here use types 1 and 2 and sort results by sortIndex.
 * findLatestRulesVer returns the site's version named DEFAULT and creates it when absent. sort
 * rewrites the sortIndex of every version of a site inside one transaction.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * 采集规则版本
 *
 */
public final class RulesVerServiceImpl implements CrawlRulesVerService {

	/**
	 * 默认版本名称
	 */
	private static final String defaultName ="DEFAULT";	

	/**
	 * 所属的爬虫业务
	 */
	private CrawlerBusiness2 business;
	
	public RulesVerServiceImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public boolean hasRulesVer(final Long rulesVerId) {
		// GQL
		BaseService baseService = business.getBaseService();
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where id==" + rulesVerId;
		int count = baseService.countByQuery(GQL);
		// Any row with that id gives true; zero rows gives false.
		if(count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<Crawler_DataRulesVerTable> findAllRulesVer() {
		// GQL
		BaseService baseService = business.getBaseService();
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_DataRulesVerTable> listBySite(final Long siteId) {
		// GQL
		BaseService baseService = business.getBaseService();
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where siteId==" + siteId + " order by type asc, sortIndex asc";
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_DataRulesVerTable> findPrimaryRulesBySite(final Long siteId) {
		// GQL
		BaseService baseService = business.getBaseService();
		// Only type 1 versions of the site are returned; getDataRulesVerList runs the same query
		// for type 2.
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where siteId==" + siteId + " & type==" + 1 
				+ " order by sortIndex asc";
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_DataRulesVerTable> getDataRulesVerList(final Long siteId) {
		// GQL
		BaseService baseService = business.getBaseService();
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where siteId==" + siteId + " & type==" + 2 
				+ " order by sortIndex asc";
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public Crawler_DataRulesVerTable getRulesVer(final Long id) {
		// load
		BaseService baseService = business.getBaseService();
		Crawler_DataRulesVerTable dataRulesVerTable = (Crawler_DataRulesVerTable) baseService.findDetachedById(
				Crawler_DataRulesVerTable.class, id);
		// A missing id throws SiteImportException instead of returning null.
		if (dataRulesVerTable == null) {
			throw new SiteImportException("Object[dataRulesVerTable] with id \""
					+ id + "\" not found ! ");
		}
		return dataRulesVerTable;
	}

	@Override
	public Long add(final Crawler_DataRulesVerTable dataRulesVerTable) {		
		// 创建时间
		dataRulesVerTable.setCreateDate(new Date());
		// 新建版本的排序值
		dataRulesVerTable.setSortIndex(1000);
		// save
		BaseService baseService = business.getBaseService();
		// A new version gets sortIndex 1000, so it lists after versions that sort() has numbered
		// from 0 upward. The id is read after save, which relies on save assigning it.
		baseService.save(dataRulesVerTable);
		return dataRulesVerTable.getId();
	}

	@Override
	public Crawler_DataRulesVerTable findLatestRulesVer(final Long siteId) {
		// 查找是否已经存在默认名称的版本
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
			+ " where siteId==" + siteId + " & name==nameParam parameters String nameParam";
		BaseService baseService = business.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService
				.queryForList(GQL, defaultName);
		// Only site and name are matched, not type; if several rows share the name, the first one
		// returned is used.
		if (list != null && !list.isEmpty()) {
			return list.get(0);

		} else {
			// 创建一个默认的版本
			Crawler_DataRulesVerTable dataRulesVerTable = new Crawler_DataRulesVerTable();
			dataRulesVerTable.setName(defaultName);
			dataRulesVerTable.setSiteId(siteId);
			dataRulesVerTable.setSortIndex(1);
			dataRulesVerTable.setType(1);
			dataRulesVerTable.setCreateDate(new Date());
			// The created default is saved before it is returned, so a later call finds it instead
			// of creating a second one.
			baseService.save(dataRulesVerTable);
			return dataRulesVerTable;
		}
	}

	@Override
	public boolean update(final Crawler_DataRulesVerTable dataRulesVerTable) {
		// Only the update timestamp is set here; the caller's other fields are saved as given, and
		// the result is always true.
		dataRulesVerTable.setUpdateDate(new Date());
		BaseService baseService = business.getBaseService();
		baseService.update(dataRulesVerTable);
		return true;
	}

	@Override
	public boolean existsName(final Long siteId, final Long id, final String name) {
		// 查找是否已经存在相同名称的版本
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where siteId==" + siteId + " & name==nameParam parameters String nameParam";
		BaseService baseService = business.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>) baseService
				.queryForList(GQL, name);
		if (list != null && !list.isEmpty()) {
			// A null id means a new record, so any row with the name is a clash; otherwise only
			// rows with a different id count. Example: editing id 7 named v2 clashes only if
			// another id also uses v2.
			if (id == null) {
				// 新增，存在重名的记录
				return true;
			}
			for(Crawler_DataRulesVerTable temp : list) {
				if(!temp.getId().equals(id)) {
					// 编辑，存在不是自己的重名记录
					return true;
				}
			}					
		}
		return false;
	}	
	
	@Override
	public boolean delete(final Long rulesVerId) {
		BaseService baseService = business.getBaseService();
		// True is returned whenever deleteById returns normally.
		baseService.deleteById(Crawler_DataRulesVerTable.class, rulesVerId);
		return true;
	}

	@Override
	public boolean sort(final Long siteId, final Long[] sortIds) {
		final int len = sortIds.length;
		Map<Long, Integer> sortMap = new HashMap<Long, Integer>(len);
		// Each id maps to its array position, so sortIds {9, 4} gives id 9 sortIndex 0 and id 4
		// sortIndex 1.
		for (int i = 0; i < len; i++) {
			sortMap.put(sortIds[i], i);
		}
		// JDOQL
		String GQL = "select from " + Crawler_DataRulesVerTable.class.getName() 
				+ " where siteId==" + siteId;
		// transaction
		BaseService baseService = business.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			@SuppressWarnings("unchecked")
			List<Crawler_DataRulesVerTable> list = (List<Crawler_DataRulesVerTable>)baseService.queryForList(pm, GQL);
			// The rows are queried through the same PersistenceManager inside the transaction, so
			// commit writes the new indices without an explicit save.
			for (Crawler_DataRulesVerTable dataRulesVerTable : list) {
				dataRulesVerTable.setSortIndex(sortMap.get(dataRulesVerTable.getId()));
			}
			tx.commit();
		} catch (Exception e) {
			// The transaction is rolled back only if it is still open, and then the exception is
			// handed to ErrorHelper.throwChecked.
			if(tx.isActive()) {
				tx.rollback();
			}
			ErrorHelper.throwChecked(e);
			return true;
		} finally {
			// The PersistenceManager is closed on every path, whether commit succeeds or fails.
			pm.close();
		}	
		return true;
	}

}
