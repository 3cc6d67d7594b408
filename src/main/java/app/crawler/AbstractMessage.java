/*
 * Holds the routing fields behind the Message getters: topic, queue name and id, method, URL,
 * headers and params, each stored and returned as given, with no checks or copies. Subclasses add
 * their payload. As the class is Serializable, every field value must serialize too, so the
 * headers map and the params object must hold Serializable values or writing the message fails.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Map;

/**
 * The routing fields every message carries; subclasses add their data.
 */
public abstract class AbstractMessage implements Message, Serializable {
	private static final long serialVersionUID = 1L;
	private String topic;
	private String queueName;
	private Long queueId;
	private String method;
	private String url;
	private Map<String, String> headers;
	private Object params;

	@Override
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	@Override
	public Long getQueueId() {
		return queueId;
	}

	public void setQueueId(Long queueId) {
		this.queueId = queueId;
	}

	@Override
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}
}
