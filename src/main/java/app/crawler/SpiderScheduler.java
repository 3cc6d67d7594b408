/*
 * On each scheduled run, fetches the registered spider nodes and sends a check to each node's URL,
 * passing the same CrawlerBusiness2 that ScheduleLocker receives.
 */
package app.crawler;

import java.util.List;

public class SpiderScheduler extends ScheduleLocker {
	
	private CrawlerBusiness2 crawlerBusiness3;

	public SpiderScheduler(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness);
		crawlerBusiness3 = crawlerBusiness;
	} 
	
	@Override
	public void execute(ScheduleBean scheduleBean){
		
		List<SpiderNode> spiders = crawlerBusiness3.getCrawlBotService().listSpiders();
		
		// With no nodes, the run ends without sending anything.
		if(spiders == null || spiders.isEmpty()){
			return;
		}
		
		for(SpiderNode loadBalanceSpiderBo : spiders){
			SpiderCheckHandler.sendSpiderCheck(crawlerBusiness3, loadBalanceSpiderBo.getUrl());
		}
	}
}
