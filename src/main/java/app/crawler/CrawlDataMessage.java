/*
 * Carries the rule values a spider crawled for one url back as a message. It holds the topic,
 * queue, url, string params and headers given to the constructor, plus the result list. getPayload
 * exposes that list.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;

/**
 * Crawled rule values returned from a spider, with the string params that describe the crawl.
 */
public class CrawlDataMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;
	private List<List<CrawlRule>> list;

	public CrawlDataMessage(Enum<?> topic, String queueName, String url, Map<String, String> params,
			Map<String, String> headers) {
		// Only the enum's name is kept, so the receiver sees the topic as a string.
		setTopic(topic.name());
		setQueueName(queueName);
		setUrl(url);
		setParams(params);
		setHeaders(headers);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> getParams() {
		// The cast holds because the constructor sets only a string-to-string map.
		return (Map<String, String>) super.getParams();
	}

	public List<List<CrawlRule>> getList() {
		return list;
	}

	public void setList(List<List<CrawlRule>> list) {
		this.list = list;
	}

	@Override
	public Object getPayload() {
		// The payload is null until setList is called.
		return list;
	}
}
