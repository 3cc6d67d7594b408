package app.crawler;

import com.evsaro.common.jdo.model.StatisticTable;

public final class StatisticResetHandler extends MessageHandler {

	public static String NO_VALUE = "NO";
	public static String YES_VALUE = "YES";
	private CrawlerBusiness2 crawlerBusiness;

	public StatisticResetHandler(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public void onMessage(Message message) {
		StatisticMessage msg = (StatisticMessage) message;
		Boolean dataRemoved = Boolean.valueOf(msg.getParam("dataRemoved"));
		String tableName = msg.getParam("tableName");
		String statisticType = msg.getParam("statisticType");
		String remark = msg.getParam("remark");
		// startIndex and count must be numeric params; Integer.valueOf throws on null or
		// non-numeric text.
		Integer startIndex = Integer.valueOf(msg.getParam("startIndex"));
		String strSiteId = msg.getParam("siteId");
		Long siteId = null;
		if (strSiteId != null) {
			siteId = Long.valueOf(strSiteId);
		}

		Integer count = Integer.valueOf(msg.getParam("count"));
		resetStatistic(startIndex, dataRemoved, siteId, tableName,
				statisticType, remark, count);

	}

	private void resetStatistic(Integer startIndex, Boolean dataRemoved,
			Long siteId, String tableName, String statisticType, String remark,
			Integer count) {
		// When dataRemoved is false, this pass removes an existing statistic record and requeues
		// until none is left; nothing is counted or saved here.
		if (dataRemoved == false) {
			if (noStatisticRecord(siteId, statisticType)) {
				dataRemoved = true;
			} else {
				dataRemoved = false;
			}
			sendStatisticMessage(startIndex, dataRemoved, siteId, tableName,
					statisticType, remark, count);
			return;
		}
		String GQL = "select from " + tableName;
		if (siteId != null) {
			// A log's fetch exceptions are counted by the log id that comes in siteId's place.
			GQL += " where " + (StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name().equals(statisticType)
					? "crawlDataLogId" : "siteId") + "==" + siteId;
		}

		if (crawlerBusiness.getBatchSize() > 0) {
			// Batch bounds, e.g. startIndex 0 and batch size 100 give the range 0 to 100.
			int endIndex = startIndex + crawlerBusiness.getBatchSize();

			// counts one batch per message and queues the next one while rows remain
			int tempCount = crawlerBusiness.getBaseService().countByQueryRange(GQL, startIndex, endIndex);
			// A batch that counts nothing ends the chain and falls through to save the total.
			if (tempCount > 0) {
				// count adds up the counted rows, and startIndex moves on by the number counted.
				count = count + tempCount;
				startIndex = startIndex + tempCount;
				sendStatisticMessage(startIndex, dataRemoved, siteId, tableName,
						statisticType, remark, count);
				return;
			}
		} else {
			// Without a batch size, all rows are counted in one query.
			count = crawlerBusiness.getBaseService().countByQuery(GQL);
		}

		StatisticBean statisticBean = new StatisticBean();
		statisticBean.setNum(count);
		statisticBean.setStatisticType(statisticType);
		statisticBean.setRemark(remark);
		statisticBean.setReset(true);

		crawlerBusiness.getStatisticService().saveStatistic(statisticBean);
	}

	private boolean noStatisticRecord(Long siteId, String statisticType) {
		String GQL = "select from " + StatisticTable.class.getName()
				+ " where statisticType=='" + statisticType + "'";
		if (siteId != null) {
			// The site is matched through remark, compared as the siteId text.
			GQL += "  & remark=='" + siteId + "'";
		} else {
			GQL += "  & remark==null";
		}
		BaseService baseService = crawlerBusiness.getBaseService();
		long count = baseService.countByQuery(GQL);
		if (count > 0L) {
			baseService.deleteByQuery(GQL);
			return false;
		}

		return true;
	}

	public void requestStatisticReset(Long siteId, String tableName,
			String statisticType, String remark, Integer count) {
		// Each reset starts at index 0 in the checking pass.
		sendStatisticMessage(0, false, siteId, tableName, statisticType, remark,
				count);
	}

	private void sendStatisticMessage(Integer startIndex, Boolean dataRemoved,
			Long siteId, String tableName, String statisticType, String remark,
			Integer count) {
		StatisticMessage statisticMessage = new StatisticMessage(
				MessageType.STATISTIC_RESET, QueueName.DEFAULT.name());
		statisticMessage.putParam("startIndex", startIndex.toString());
		statisticMessage.putParam("dataRemoved", dataRemoved.toString());
		// siteId is left out when null, so onMessage reads it back as null.
		if (siteId != null) {
			statisticMessage.putParam("siteId", siteId.toString());
		}
		statisticMessage.putParam("tableName", tableName);
		statisticMessage.putParam("statisticType", statisticType);
		statisticMessage.putParam("count", count.toString());
		statisticMessage.putParam("remark", remark);

		crawlerBusiness.getMessageService().send(statisticMessage);
	}

	@Override
	protected MessageQueue getMessageSender() {

		return crawlerBusiness.getMessageService();
	}

}
