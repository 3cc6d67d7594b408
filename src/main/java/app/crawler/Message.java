package app.crawler;

import java.util.Map;

/**
 * A message for the handlers subscribed to its topic, carried on a task queue.
 */
public interface Message {
	String getTopic();
	String getQueueName();
	Long getQueueId();
	String getMethod();
	String getUrl();
	Object getParams();
	Map<String, String> getHeaders();
	Object getPayload();
}
