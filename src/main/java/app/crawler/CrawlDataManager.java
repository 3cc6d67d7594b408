/*
 * Crawled-data records are read, stored and passed on for deployment through the BaseService taken
 * from the crawler business object. saveCrawlData is the main path: it parses one crawl result's
 * JSON into rows and drops repeated rows by an MD5 digest. It then optionally saves each row,
 * imports URLs found in the row, and queues the other deploys. Reads that need the row's data text
 * open a PersistenceManager and add the "data" member to the "serializedField" fetch group. They
 * detach what they return before closing the manager in finally. Appending a deploy log sets
 * status 1, which removes the row from the status==0 list that listCrawlData pages through.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;

/**
 * 处理抓取到的数据，包括提取数据和计算摘要信息
 */
public final class CrawlDataManager implements CrawlDataService3 {

	/**
	 * 抓取业务服务
	 */
	private CrawlerBusiness2 crawlerBusiness;
	/**
	 * 构造函数
	 * @param crawlerBusiness 抓取业务服务
	 */
	public CrawlDataManager(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	/**
	 * 根据实体id获取抓取数据实体
	 */
	@Override
	public Crawler_CrawlDataTable getCrawlData(Long id){

		// This looks the entity up by id through a detached lookup, with no fetch group added.
		BaseService baseService=crawlerBusiness.getBaseService();

		Crawler_CrawlDataTable crawlDataTable=(Crawler_CrawlDataTable) baseService.findDetachedById(Crawler_CrawlDataTable.class, id);

		// A missing row throws instead of returning null, unlike findCrawlDataById, which returns
		// null for an unknown id.
		if(crawlDataTable==null)

			throw new SiteImportException("Object with id \""+id+"\" not found ! ");

		return crawlDataTable;
	}
	
	/**
	 * 根据抓取数据id获取抓取数据详情，包括Data数据
	 * @param crawlDataTableId 抓取数据id
	 * @return 返回抓取数据实体
	 */
	@Override
	public Crawler_CrawlDataTable findCrawlDataById(Long crawlDataTableId){

		// This stays null when no row has the id, so the caller gets null rather than an
		// exception.
		Crawler_CrawlDataTable crawlDataTable = null;
		BaseService baseService=crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try {

			// Adding "data" to the fetch group and the fetch plan makes the Text field load before
			// detaching; fields outside the fetch plan are not loaded into a JDO detached copy.
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");

			fetchGroup.addMember("data");

			pm.getFetchPlan().addGroup("serializedField");

			crawlDataTable = (Crawler_CrawlDataTable) baseService.findById(pm, Crawler_CrawlDataTable.class, crawlDataTableId);

			// The copy is detached before the manager closes so that it, and its loaded data, stay
			// usable after close.
			if(crawlDataTable != null)
				crawlDataTable = pm.detachCopy(crawlDataTable);

		} finally {

			// The manager is closed in finally, so it is released even when the lookup throws.
			pm.close();
		}

		return crawlDataTable;
	}

	/**
	 * 分页查询未部署到实例的抓取数据列表
	 * @param siteId  站点映射id，可为null
	 * @param startIndex 开始序
	 * @param endIndex 结束序
	 * @return 返回抓取数据列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_CrawlDataTable> listCrawlData(Long siteId, int startIndex, int endIndex) {

		// Rows saved by saveCrawlData start with status 0, and appending a deploy log sets
		// status 1. A null siteId means all sites.
		String GQL = "select id from " + Crawler_CrawlDataTable.class.getName() + " where status==0";

		// The id is concatenated into the query text; for example, siteId 5 gives "where status==0
		// & siteId==5".
		if(siteId != null) {
			GQL += " & siteId==" + siteId;
		}

		BaseService baseService=crawlerBusiness.getBaseService();

		// 首先获取适当条数的抓取数据id列表
		List<Long> ids = (List<Long>) baseService.queryForListRange(GQL, startIndex, endIndex);

		// Null, not an empty list, is returned when the page holds no ids, and the second query is
		// then skipped.
		if(ids == null || ids.isEmpty())
			return null;

		List<Crawler_CrawlDataTable> dataTableList = null;

		PersistenceManager pm = baseService.getPersistenceManager();

		try {

			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");

			fetchGroup.addMember("data");

			pm.getFetchPlan().addGroup("serializedField");

			// 根据id列表获取真正的抓取数据列表，按创建日期升序
			GQL = "select from " + Crawler_CrawlDataTable.class.getName()
					+ " where :p.contains(id) order by createDate asc";

			// The second query loads the full rows for the paged ids, passed as parameter :p, and
			// sorts that page by createDate ascending; the id query itself has no order clause.
			dataTableList = (List<Crawler_CrawlDataTable>) baseService.queryForList(pm, GQL, ids);

			if(dataTableList != null && !dataTableList.isEmpty())
				dataTableList = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(dataTableList);

		} finally {
			pm.close();
		}

		return dataTableList;
	}

	/**
	 * 根据id列表查询抓取数据列表
	 * @param crawlDataIdArray 待查询的数据id列表
	 * @return 返回抓取数据列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_CrawlDataTable> listCrawlDataByIds(Long[] crawlDataIdArray) {

		// A null or empty array returns null before any manager is opened.
		if(crawlDataIdArray == null || crawlDataIdArray.length == 0) {
			return null;
		}

		// Arrays.asList wraps the array as a fixed-size list that is used as the query parameter.
		List<Long> ids = Arrays.asList(crawlDataIdArray);

		List<Crawler_CrawlDataTable> dataTableList = null;

		BaseService baseService=crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try {
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");

			fetchGroup.addMember("data");

			pm.getFetchPlan().addGroup("serializedField");

			String GQL = "select from " + Crawler_CrawlDataTable.class.getName()
					+ " where :p.contains(id) order by createDate asc";

			dataTableList = (List<Crawler_CrawlDataTable>) baseService.queryForList(pm, GQL, ids);

			if(dataTableList != null && !dataTableList.isEmpty())
				dataTableList = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(dataTableList);

		} finally {

			pm.close();
		}

		return dataTableList;
	}
	
	/**
	 * 从url缓存中获取url，如果url缓存中不存在，再到数据库中获取
	 */
	@Override
	public String getCrawlUrlCached(Map<Long, String> urlCacheMap, Long crawlUrlTableId){
		
		// The check uses containsKey, so an id cached with a null url is answered from the map
		// without a second lookup; the map must not be null.
		if(urlCacheMap.containsKey(crawlUrlTableId)){
			
			return urlCacheMap.get(crawlUrlTableId);
		}
		
    	CrawlUrlService service = crawlerBusiness.getCrawlUrlService();
    	
    	String url = service.getUrlById(crawlUrlTableId);
    	
    	// The result is cached even when it is null.
    	urlCacheMap.put(crawlUrlTableId, url);
    	
    	return url;
	}
	
	/**
	 * 处理抓取到的数据，过滤已抓取的重复数据，不属于重复数据的继续部署到实例
	 * @param siteTable 站点实体
	 * @param crawlUrlTable 抓取url实体
	 * @param crawlUrlTableId 待处理的抓取url的id
	 * @param originalUrl 原始url
	 * @param crawlUrl 待处理的抓取url
	 * @param crawlData 本次url抓取到的数据
	 * @param status 抓取状态
	 * @param pageTimes 页面序
	 * @param rulesVerId 规则版本id
	 * @param logSeq 抓取日志序
	 * @param crawlDataLogId 抓取数据日志id，可为null
	 * @param isFirstReturn 是否是返回的第一行数据
	 * @return 返回当前处理的抓取URL是否重复，重复返回TRUE，不重复返回FALSE
	 */
	@Override
	public boolean saveCrawlData(Crawler_SiteTable siteTable, Crawler_CrawlUrlTable crawlUrlTable,
			Long crawlUrlTableId, String originalUrl, String crawlUrl, String crawlData, Integer status,
			Integer pageTimes, Long rulesVerId, String logSeq, Long crawlDataLogId, boolean isFirstReturn){
		
		//将json数据转换成List<List<DataBean>>类型数据(外层list中的每个元素表示一条数据)
		JsonModel<List<List<DataBean>>> jsonUtil = new JsonModel<List<List<DataBean>>>(){};

		// If the JSON yields null or no rows, the loop is skipped and the result depends only on
		// the site and url checks at the end.
		List<List<DataBean>> dataBeanListList = jsonUtil.fromJson(crawlData);//将json数据转换成List<List<DataBean>>类型数据

		// This starts true and is cleared by the first row whose digest is not already known.
		boolean isRepeatDataALL = true;
		
		if(dataBeanListList != null && !dataBeanListList.isEmpty()){
			
			DeployService2 deployService = crawlerBusiness.getDeployService();

			// The deploys are looked up for the site with the argument "1".
			List<DeployCache> depolyList = deployService.findDeploys(siteTable.getId(), "1");

			List<DeployCache> depolyListByURL = null;
			List<DeployCache> depolyListByOther = null;

			// The two lists are only created when deploys exist; otherwise they stay null, and the
			// deploy steps below check for that.
			if(depolyList != null && !depolyList.isEmpty()) {
				
				depolyListByURL = new ArrayList<DeployCache>();
				depolyListByOther = new ArrayList<DeployCache>();

				for(DeployCache deployBo : depolyList) {
					
					// A deploy bound to another rules version is skipped, and one with no version
					// applies to every version; rulesVerId must be non-null whenever a deploy
					// carries a version.
					if(deployBo.getRulesVerId() != null && !rulesVerId.equals(deployBo.getRulesVerId())) {
						continue;
					}
					
					// Deploy type "4" imports a URL taken from the row; every other type is sent
					// through the deploy queue.
					if("4".equals(deployBo.getDeployType())){
						
						depolyListByURL.add(deployBo);
					}else{
						
						depolyListByOther.add(deployBo);
					}
				}
			}

			if(siteTable.isNewDataInEndPage()){//新数据在尾部，反转数据
				
				// The parsed list is reversed in place, so index 0 then refers to what was the
				// last row of the page.
				Collections.reverse(dataBeanListList);
			}

			//开始遍历每一条数据
			for(int i =0,len=dataBeanListList.size();i<len;i++){
				
				//获取每一条数据
				List<DataBean> dataBeanList = dataBeanListList.get(i);
				
				// Empty rows are skipped, but i still counts them, so the i == 0 test below fails
				// when the first row is empty.
				if(dataBeanList == null || dataBeanList.isEmpty())
					
					continue;
					
				//获取一条数据的json内容
				String json = JsonModel.toJson(dataBeanList);
				//获取当前data的摘要内容
				String md5Digest = computeMd5Digest(siteTable.getId(), originalUrl, json);

				// The digest above is built from originalUrl, not crawlUrl. A row counts as
				// existing if it matches the url entity's old digest or a stored record with the
				// same digest.
				boolean isExist = false;
				//判断此数据是否已存在
				if((crawlUrlTable != null && md5Digest.equals(crawlUrlTable.getOldMd5Digest()))
						|| existsCrawlDataByDigest(siteTable.getId(), md5Digest)) {
					isExist = true;
				}
				// Only new data in the first row of the first page, on the first return, and at
				// the original url updates the url entity's new digest, which is saved
				// immediately.
				if(crawlUrlTable != null && i == 0 && isFirstReturn && pageTimes == 1
						&& originalUrl.equals(crawlUrl) && !isExist){//是第一页面并且是第一条数据那么更新crawlUrlTable的md5Digest
					
					crawlUrlTable.setNewMd5Digest(md5Digest);
					
					CrawlUrlService crawlUrlService = crawlerBusiness.getCrawlUrlService();
					// 保存新的url摘要
					crawlUrlService.updateCrawlUrl(crawlUrlTable);
				}

				if(isExist) {//数据已存在，则执行以下操作
					
					if(!siteTable.isRepeatData()) {//如果站点不允许重复数据，则禁止保存与部署
						// When the site allows no repeats, a repeated row is skipped while the url
						// has no old digest. Otherwise break ends processing of all later rows.
						if(crawlUrlTable != null && crawlUrlTable.getOldMd5Digest() == null){
							continue;
						}else{
							break;
						}
					}
					
					// The site allows repeats but not saving them, so the row is skipped before
					// any save or deploy.
					if(siteTable.isNotSaveRepeatData()) {//如果站点不允许保存重复数据，则禁止保存与部署
						continue;
					}
				}else{
					
					isRepeatDataALL = false;
				}
				
				Crawler_CrawlDataTable crawlDataTable = null;
				
				if(siteTable.isSaveData()) {//如果站点允许存数据，则执行以下操作
					
					//根据当前数据的摘要内容，和站点id等信息查询当前数据是否已保存
					crawlDataTable = findCrawlDataByDigest(siteTable.getId(), md5Digest);
				
					// A record already stored under this digest is reused, so a repeated row that
					// gets this far is not saved twice.
					if(crawlDataTable == null) {//如果当前数据尚未保存
					
						try{
							
							//保存当前数据
							crawlDataTable = createCrawlData(crawlUrlTableId, json, crawlUrl,
										md5Digest, siteTable.getId(),
										0, null, crawlDataLogId,null);
							
						}catch(Exception e){//数据保存出错
							
							// A failed save logs the error and skips this row's deploys, but the
							// loop goes on.
							LoggerFacade.error("Save data failure, url:" + crawlUrl + ", log:"
									+ e.toString());
						
							continue;//继续下条数据
						}
					}
				}
				
				//将当前数据中的url导入到目标站点
				if(depolyListByURL != null && !depolyListByURL.isEmpty()) {
					
					//map存储当前数据的字段名与值
					Map<String, String> ruleValues = new HashMap<String, String>();

					if(dataBeanList != null)
						for(DataBean dataBean : dataBeanList) {
							// With duplicate field names the later value wins, since HashMap.put
							// replaces earlier ones.
							ruleValues.put(dataBean.getName(), dataBean.getValue());
						}

					for(DeployCache deployBo : depolyListByURL) {
						//获取目标站点，并通过url存放字段取出当前数据的url值
						Long siteId = deployBo.getSiteIdByURL();
						// Each URL deploy names the field that holds the URL and the target site.
						String url = ruleValues.get(deployBo.getLabelByURL());

						//如果url存在并且是以http开始的，那么就执行
						if(url != null && !"".equals(url) && url.toLowerCase().startsWith("http")) {
							
							// This stays -1 if the import throws, and that value is written to the
							// deploy log.
							int deployStatus = -1;
							
							try {
								//获取urlImportApi对象，并导入URL
								CrawlUrlImportApi crawlUrlImportApi = crawlerBusiness.getApiFactory()
										.getCrawlUrlImportApi();

								crawlUrlImportApi.importUrl(siteId, url, crawlDataLogId);

								// The success statistic is recorded only when a crawl-data log id
								// was given.
								if(crawlDataLogId != null) {
									crawlerBusiness.getStatisticService().recordStatistic(1,
											StatisticType.SCHEDULE_URL_DEPLOY_SUCCESS.name(),
											String.valueOf(crawlDataLogId));
								}

								deployStatus = 1;

							} catch(Exception e) {
								
								ErrorHelper.logChecked(e);
							}

							// The log is appended only when a record exists, that is when the site
							// saves data and the save succeeded.
							if(crawlDataTable != null)
								updateCrawlDataStatus(crawlDataTable, deployBo.getId(), deployStatus);
						}
					}
				}

				if(depolyListByOther != null && !depolyListByOther.isEmpty()) {
					
					if(crawlDataTable != null) {
						
						// With a saved record only its id is queued. Otherwise the row's JSON, url
						// and digest are sent so the receiver has the data itself.
						crawlerBusiness.getSubscriberRegistry().getDeployData().sendDeployTask(siteTable.getId(),
								crawlDataTable.getId(), logSeq, siteTable.getDeployQueueName(), rulesVerId,
								crawlDataLogId);
					}else{
						
						crawlerBusiness.getSubscriberRegistry().getDeployData().sendCrawlDataDeploy(siteTable.getId(), 
								crawlUrlTableId, json, crawlUrl, md5Digest, logSeq, siteTable.getDeployQueueName(),
								rulesVerId, crawlDataLogId);
					}
				}
			}
		}
		
		// True is returned only when every non-empty row was a repeat, or there were no rows, and
		// the site disallows repeats, and the url entity is absent or has an old digest. For
		// example, an entity with a null old digest gives false.
		if(isRepeatDataALL){//全部数据都重复时
			
			if(!siteTable.isRepeatData() &&
					(crawlUrlTable == null || crawlUrlTable.getOldMd5Digest() != null)){
				
				return true;
			}else{
				
				return false;
			}
		}
		
		return false;
	}

	/**
	 * 计算数据的摘要，供判断数据是否重复
	 * @param siteId 站点映射id
	 * @param crawlUrl 待抓取的URL
	 * @param crawlData 抓取到数据内容
	 * @return 返回根据参数算出来的摘要信息
	 */
	@Override
	public String computeMd5Digest(Long siteId, String crawlUrl, String crawlData) {

		// For example, siteId 7, url "u" and data "d" give the input "7>ud".
		String data = siteId + ">" + crawlUrl + crawlData;

		String md5Digest = null;

		try {

			md5Digest = Md5Util.md5Hex(data);

		} catch (Exception e) {

			// A hashing failure returns null; saveCrawlData calls equals on the result, so it
			// relies on a non-null digest.
			return null;
		}

		return md5Digest;
	}

	/**
	 * 根据摘要信息查询数据实体
	 * @param siteId 站点映射id
	 * @param md5Digest 摘要信息
	 * @return 返回抓取数据实体
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Crawler_CrawlDataTable findCrawlDataByDigest(Long siteId, String md5Digest) {

		BaseService baseService=crawlerBusiness.getBaseService();
		
		// The 64-bit hash narrows the query first, and the exact digest comparison tells apart
		// rows whose hashes collide; only the first match is returned.
		String GQL = "select from " + Crawler_CrawlDataTable.class.getName()
				+ " where md5DigestHash==" + computeDigestHash(siteId, md5Digest)
				+ " && siteId==" + siteId + "  & md5Digest=='"+ md5Digest + "'";
		
		List<Crawler_CrawlDataTable> dataTableList = (List<Crawler_CrawlDataTable>) baseService.queryForList(GQL);

		if(dataTableList!=null&&!dataTableList.isEmpty())
			return dataTableList.get(0);

		return null;
	}
	/**
	 * 判断摘要对应的数据是否存在
	 * @param siteId 站点映射id
	 * @param md5Digest 摘要信息
	 * @return 如果摘要对应的数据存在，返回TRUE，否则返回FALSE
	 */
	@Override
	public boolean existsCrawlDataByDigest(Long siteId, String md5Digest) {
		BaseService baseService=crawlerBusiness.getBaseService();
		
		String GQL = "select from " + Crawler_CrawlDataTable.class.getName()
				+ " where md5DigestHash==" + computeDigestHash(siteId, md5Digest)
				+ " && siteId==" + siteId + " && md5Digest=='" + md5Digest +"'";
		
		// Only existence is needed here, so a count is taken instead of loading rows.
		int count = baseService.countByQuery(GQL);

		if(count > 0)
			return true;

		return false;
	}

	/**
	 * 计算摘要索引，使用FNV1 64位哈希函数对站点id与摘要生成64位的哈希值
	 * @param siteId 站点映射id
	 * @param md5Digest 摘要信息
	 * @return 返回生成的64位的哈希值，也就是长整型整数
	 */
	private Long computeDigestHash(Long siteId, String md5Digest) {

		// The site id string and digest are joined with no separator before hashing; for example,
		// 7 and "ab" hash the string "7ab".
		long hash = FnvHash.FNV1_64_HASH.hash(siteId + md5Digest);

		return hash;
	}

	/**
	 * 保存抓取到的数据
	 * @param crawlDataTableId 对应的url表的id
	 * @param crawlData 抓取到的数据，json数组内容
	 * @param crawlUrl 抓取的url
	 * @param md5Digest 数据摘要
	 * @param siteId 站点在实例的映射id
	 * @param status 状态
	 * @param deployDate 部署日期
	 * @param crawlDataLogId 抓取数据日志id，可为null
	 * @param checkLog 检查日志
	 * @return 返回抓取数据实体
	 */
	@Override
	public Crawler_CrawlDataTable createCrawlData(Long crawlDataTableId, String crawlData, String crawlUrl, String md5Digest,
			Long siteId, Integer status, Date deployDate, Long crawlDataLogId,String checkLog) {

		// The first parameter is stored as the row's crawlUrlId, and the hash is computed the same
		// way as in the digest lookups so those queries can find this row.
		Crawler_CrawlDataTable dataTable = new Crawler_CrawlDataTable();

		dataTable.setData(new Text(crawlData));
		dataTable.setCrawlUrl(crawlUrl);
		dataTable.setMd5Digest(md5Digest);
		dataTable.setCreateDate(new Date());
		dataTable.setSiteId(siteId);
		dataTable.setMd5DigestHash(computeDigestHash(siteId, md5Digest));
		dataTable.setCrawlUrlId(crawlDataTableId);
		dataTable.setStatus(status);
		dataTable.setCheckLog(checkLog);
		//获取JDO对象
		BaseService baseService=crawlerBusiness.getBaseService();
		//存储dataTable数据
		baseService.save(dataTable);

		// 记录每日统计
		crawlerBusiness.getCrawlerStatisticService().addDayCount(1,
				StatisticType.DAY_NEW_DATA.name(), siteId);
		// 记录站点抓取数据统计
		crawlerBusiness.getStatisticService().recordStatistic(1,
				StatisticType.CRAWL_DATA.name(), siteId.toString());
		// The daily and per-site counts are always recorded, and siteId.toString needs a non-null
		// siteId. The per-run count needs a log id.
		if(crawlDataLogId != null) {
			//记录站点某次抓取数据
			crawlerBusiness.getStatisticService().recordStatistic(1,
					StatisticType.SCHEDULE_DATA_COUNT.name(), String.valueOf(crawlDataLogId));
		}
		
		return dataTable;
	}
	
	/**
	 * 查询站点抓取的最新数据
	 * @param siteId 站点映射id
	 * @return 返回抓取数据实体，没有找到，则返回null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Crawler_CrawlDataTable findCrawlDataBySite(Long siteId){

		// This stays null when the site has no rows.
		Crawler_CrawlDataTable crawlDataTable = null;
		BaseService baseService = crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try {

			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");

			fetchGroup.addMember("data");

			pm.getFetchPlan().addGroup("serializedField");

			String GQL = "select from " + Crawler_CrawlDataTable.class.getName()
					+ " where siteId==" + siteId + " order by createDate desc";

			// A range of 0 to 1 with createDate descending yields at most one row, the newest.
			List<Crawler_CrawlDataTable> dataTableList = (List<Crawler_CrawlDataTable>) baseService.queryForListRange(pm,
					GQL, 0, 1);

			if(dataTableList != null && !dataTableList.isEmpty())
				crawlDataTable = dataTableList.get(0);

		} finally {
			pm.close();
		}

		return crawlDataTable;
	}
	
	/**
	 * 分页查询抓取数据列表
	 * @param siteId 站点id
	 * @param startIndex 开始序
	 * @param size 每页条数
	 * @param searchStarttime 查询开始日期
	 * @param searchEndtime 查询结束日期
	 * @return 返回抓取数据列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_CrawlDataTable> listCrawlDataByPage(Long siteId,Integer startIndex,Integer size,
			Date searchStarttime,Date searchEndtime){
		//获取JDO对象
		BaseService baseService = crawlerBusiness.getBaseService();
		
		// The id is concatenated into the query; the date bounds are passed as declared
		// parameters.
		String GQL = "select id from " + Crawler_CrawlDataTable.class.getName() + " where siteId=="+siteId;

		List<Object> params = new ArrayList<Object>(2);

		// With both dates given, the range is inclusive. With only the start date, it is used as
		// an upper bound, createDate <= start. With only the end date, there is no date filter.
		if(searchStarttime != null && searchEndtime != null) {

			GQL += " & createDate >= startTimeParam "//between
					+ " & createDate <= endTimeParam"
					//申明入参
					+ " parameters java.util.Date startTimeParam, java.util.Date endTimeParam";

			params.add(searchStarttime);
			params.add(searchEndtime);

		} else if(searchStarttime != null) {

			GQL += " & createDate <= startTimeParam"
					+ " parameters java.util.Date startTimeParam";
			params.add(searchStarttime);
		}

		//按照createDate进行降序排列
		GQL += " order by createDate desc";
		List<Long> ids = null;

		// The overload without parameters is used when no date bound was added; the range is
		// startIndex to startIndex+size, for example 20 to 30 for startIndex 20 and size 10.
		if(params.isEmpty())

			ids = (List<Long>) baseService.queryForListRange(GQL,startIndex, startIndex+size);

		else
			// 介于startIndex和startIndex+size
			ids = (List<Long>) baseService.queryForListRange(GQL, startIndex,startIndex+size,
					params.toArray());

		if(ids == null || ids.isEmpty())
			return null;

		List<Crawler_CrawlDataTable> list = null;

		PersistenceManager pm = baseService.getPersistenceManager();

		try {
			//查询时一并加载serializedField组中的data字段
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");

			fetchGroup.addMember("data");//serializedField字段相关

			pm.getFetchPlan().addGroup("serializedField");

			// The second query reloads the paged ids with data and keeps the same newest-first
			// order.
			GQL = "select from " + Crawler_CrawlDataTable.class.getName()
					+ " where :p.contains(id) order by createDate desc";

			list = (List<Crawler_CrawlDataTable>) baseService.queryForList(pm, GQL, ids);

			if(list != null && !list.isEmpty())
				list = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(list);

		} finally {

			pm.close();
		}

		return list;
	}

	/**
	 * 将部署日志追加到抓取数据实体中，部署日志的内容的格式为：部署id:部署结果:日志日期，多条部署日志用分号分隔
	 * @param crawlDataTableId 要追加部署日志的抓取数据id
	 * @param deployId 部署id
	 * @param status 部署状态
	 */
	@Override
	public void updateCrawlDataStatus(Long crawlDataTableId, Long deployId, int status) {

		// For example, deployId 3 and status 1 give "3:1:" followed by the current milliseconds.
		String deployLog = deployId + ":" + status + ":" + System.currentTimeMillis();

		Crawler_CrawlDataTable crawlDataTable = null;

		BaseService baseService = crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try {

			crawlDataTable = (Crawler_CrawlDataTable) baseService.findById(pm, Crawler_CrawlDataTable.class, crawlDataTableId);

			// An unknown id leaves nothing changed.
			if(crawlDataTable != null) {

				// A new entry is joined to an existing log with ";". If the joined log passes 200
				// characters, the method returns without changing the log or the status, while a
				// first entry is always written.
				if(crawlDataTable.getDeployLog() != null
						&& !"".equals(crawlDataTable.getDeployLog())) {

					deployLog = crawlDataTable.getDeployLog() + ";" + deployLog;

					//日志超过长度限制时不再追加
					if((deployLog.length() > 200))
						return;
				}

				crawlDataTable.setStatus(1);

				crawlDataTable.setDeployLog(deployLog);
			}

		} finally {

			pm.close();//保存更新数据
		}
	}

	/**
	 * 将部署日志追加到抓取数据实体中，部署日志的内容的格式为：部署id:部署结果:日志日期，
	 * 多条部署日志用分号分隔
	 * @param crawlDataTable 要追加部署日志的抓取数据实体
	 * @param deployId 部署id
	 * @param status 部署状态
	 */
	@Override
	public void updateCrawlDataStatus(Crawler_CrawlDataTable crawlDataTable,
			Long deployId, int status) {

		// The joined log is built from the passed-in instance's deployLog, which is kept in step so
		// that the next deploy of the same instance appends to it.
		String deployLog = deployId + ":" + status + ":" + System.currentTimeMillis();

		// The same length rule applies, checked against the log held by the passed-in instance.
		if(crawlDataTable.getDeployLog() != null
				&& !"".equals(crawlDataTable.getDeployLog())) {

			deployLog = crawlDataTable.getDeployLog() + ";" + deployLog;

			//日志超过长度限制时不再追加
			if((deployLog.length() > 200))
				return;
		}
		// The passed-in instance is updated before the store, so a later call on the same instance
		// appends to this log.
		crawlDataTable.setDeployLog(deployLog);

		BaseService baseService=crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try {

			// The managed row is reloaded by primary key and given status 1 and the joined log,
			// which the manager's close then persists.
			crawlDataTable = (Crawler_CrawlDataTable) baseService.findById(pm, Crawler_CrawlDataTable.class, crawlDataTable.primaryKey());

			crawlDataTable.setStatus(1);

			crawlDataTable.setDeployLog(deployLog);

		} finally {

			pm.close();
		}
	}
}
