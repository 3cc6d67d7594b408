package com.evsaro.crawler.test;

import app.crawler.BaseTestCase;
import app.crawler.CrawlerBusiness2;
import app.crawler.CrawlerBusinessHolder;
import app.crawler.DailyStatsJob;
import app.crawler.RequestContext;
import app.crawler.StatisticType;

public class TestService extends BaseTestCase {

	protected CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();

	public static void main(String[] args) {
	}

	public void test() {
		DailyStatsJob dayStatisticInfoSubscriber = crawlerBusiness.getCrawlerSubscribers().getStatisticInfoSubscriber();
		dayStatisticInfoSubscriber.execute(null);
	}

	public void statistic() {
		CountTask countTask = new CountTask();
		Thread countThread = new Thread(countTask);
		// Daemon, so it never keeps the JVM alive; it may print before any increment runs.
		countThread.setDaemon(true);
		countThread.start();

		CrawlTask crawlTask = new CrawlTask();
		// Ten threads share one CrawlTask, so the key "1" is incremented ten times in total.
		for (int i = 0; i < 10; i++) {
			Thread thread = new Thread(crawlTask);
			thread.start();
		}
		// This non-daemon sleeper keeps the JVM open for 10 * 60 * 1000 = 600000 ms, ten minutes.
		SleepTask sleepTask = new SleepTask();
		Thread sleepThread = new Thread(sleepTask);
		sleepThread.start();
	}

	static class CountTask implements Runnable {

		@Override
		public void run() {
			CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
			RequestContext ctx = RequestContext.getInstance();

			ctx.updateLastAccess(crawlerBusiness);

			Integer count = crawlerBusiness.getStatisticService().getCount(StatisticType.CRAWL_DATA.name(), "1");
			System.out.println(count);

			ctx.clearLanguage();
		}
	}

	static class SleepTask implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(10 * 60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	static class CrawlTask implements Runnable {
		@Override
		public void run() {
			CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
			RequestContext ctx = RequestContext.getInstance();

			ctx.updateLastAccess(crawlerBusiness);

			crawlerBusiness.getStatisticService().recordStatistic(1, StatisticType.CRAWL_DATA.name(), "1");

			ctx.clearLanguage();
		}
	}
}
