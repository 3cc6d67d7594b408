/*
 * Holds a message with a string-map payload and nested rule lists, built through an inner Builder
 * that writes straight into one CrawlMessage instance. newBuilder creates the message first. The
 * builder's with-methods then set fields on it, some of them inherited from AbstractMessage, and
 * build returns that same instance.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrawlMessage extends AbstractMessage {

	private static final long serialVersionUID = -6071059343563934586L;
	private List<List<CrawlRule>> searchList;
	private Map<String, String> message;

	public static Builder newBuilder() {
		CrawlMessage m = new CrawlMessage();
		Builder b = m.new Builder(m);
		return b;
	}

	private void setMessage(Map<String, String> message) {
		this.message = message;
	}

	public Map<String, String> getMessage() {
		return message;
	}

	/**
	 * A synchronized HashMap is created here only if no map is set yet. A map supplied through
	 * withMessage is used as given, so entries go into the caller's map.
	 */
	public void putMessageEntry(String key, String value) {
		if (message == null) {
			message = Collections.synchronizedMap(new HashMap<String, String>());
		}
		message.put(key, value);
	}

	public List<List<CrawlRule>> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<List<CrawlRule>> searchList) {
		this.searchList = searchList;
	}

	@Override
	public Object getPayload() {
		return this.getMessage();
	}

	/**
	 * build hands back the object the builder still holds, so any with-call made after build
	 * changes the message that was already built.
	 */
	public class Builder {

		private CrawlMessage res;

		public Builder(CrawlMessage m) {
			this.res = m;
		}

		public Builder withQueueId(Long queueId) {
			res.setQueueId(queueId);
			return this;
		}

		public Builder withQueueName(String queueName) {
			res.setQueueName(queueName);
			return this;
		}

		public Builder withHeaders(Map<String, String> headers) {
			res.setHeaders(headers);
			return this;
		}

		public Builder withMethod(String method) {
			res.setMethod(method);
			return this;
		}

		public Builder withTopic(String topic) {
			res.setTopic(topic);
			return this;
		}

		/**
		 * Stores the constant's name(), so a null topic throws NullPointerException.
		 */
		public Builder withTopic(Enum<?> topic) {
			res.setTopic(topic.name());
			return this;
		}

		public Builder withMessage(Map<String, String> message) {
			res.setMessage(message);
			return this;
		}

		public Builder withSearchList(List<List<CrawlRule>> searchList) {
			res.setSearchList(searchList);
			return this;
		}

		public CrawlMessage build() {
			return res;
		}
	}

}
