/*
 * Turns Message objects into tasks on a QueueService that subclasses supply through getQueue, and
 * delivers messages in-process to subscribers registered per topic. send picks the task kind from
 * the method string. GET becomes a GET task to the message URL, PULL becomes a pull task carrying
 * the serialized message, and anything else becomes a POST to a path built from the topic.
 * enqueueMessage instead copies the URL, method and params straight into a task, and publish calls
 * each subscriber of the topic without using any queue.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message router
 */
public abstract class MessageRouter implements MessageQueue {
	/**
	 * Maps each topic name to its subscribers in subscription order; addSubscriber keeps each list
	 * free of equal duplicates.
	 */
	protected Map<String, List<MessageSubscriber>> subscribers = new HashMap<String, List<MessageSubscriber>>();

	@SuppressWarnings("unchecked")
	@Override
	public void enqueueMessage(Message message) {
		// Unlike the send paths, a missing queue name is rejected here, so getQueueNameOrDefault
		// below never falls back to "default" on this path.
		if (message.getQueueName() == null) {
			LoggerFacade.error("QueueName is null in message " + message);
			return;
		}

		QueueService queue = getQueue();
		QueueTask task = new QueueTask(getQueueNameOrDefault(message));
		task.setQueueId(message.getQueueId());
		task.setUrl(message.getUrl());
		// Only the exact string "GET" gives a GET task; PULL, null or any other method becomes
		// POST.
		task.setMethod("GET".equals(message.getMethod()) ? HttpMethod.GET : HttpMethod.POST);
		task.setHeaders(message.getHeaders());
		if (message.getParams() instanceof Map) {
			task.setParams((Map<String, String>) message.getParams());
		}

		queue.add(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void send(Message message) {
		// A null topic is dropped without logging, whatever the method.
		if (message.getTopic() == null) return;

		// Anlysis requests with GET method
		if ("GET".equals(message.getMethod())) {
			enqueueGet(message);
		} else if ("PULL".equals(message.getMethod())) {
			enqueuePull(message);
		} else {
			postToTopicQueue(message);
		}
	}

	@SuppressWarnings("unchecked")
	private void postToTopicQueue(Message message) {
		if (message.getTopic() == null) {
			LoggerFacade.error("Topic is null in message " + message);
			return;
		}
		// For topic "crawl" the task posts to "/_ah/queue/crawl", and the whole message travels as
		// Java-serialized bytes, so the receiver needs compatible classes to read it.
		String url = "/_ah/queue/" + message.getTopic();
		Map<String, String> headers = message.getHeaders();

		QueueTask task = new QueueTask(getQueueNameOrDefault(message));
		task.setQueueId(message.getQueueId());
		task.setUrl(url);
		task.setMethod(HttpMethod.POST);
		if (headers != null && !headers.isEmpty()) {
			task.setHeaders(headers);
		}

		byte[] msgByte = MessageSerializer.serialize(message);
		String TASK_CONTENT_TYPE = "application/x-java-serialized-object";
		getQueue().addMessage(task, msgByte, TASK_CONTENT_TYPE);
	}

	@SuppressWarnings("unchecked")
	private void enqueueGet(Message message) {
		Map<String, String> params = null;
		try {
			// If the params are not a Map the cast throws and the message goes out as a POST
			// instead; null params pass and leave the task without params.
			params = (Map<String, String>) message.getParams();
		} catch (Exception e) {
			// It isn't GET request, send message via POST
			postToTopicQueue(message);
			return;
		}

		QueueService queue = getQueue();
		String url = message.getUrl();
		Map<String, String> headers = message.getHeaders();

		QueueTask task = new QueueTask(getQueueNameOrDefault(message));
		task.setQueueId(message.getQueueId());
		task.setUrl(url);
		task.setMethod(HttpMethod.GET);
		if (headers != null && !headers.isEmpty()) {
			task.setHeaders(headers);
		}
		if (params != null && !params.isEmpty()) {
			task.setParams(params);
		}

		queue.addGet(task);
	}

	@SuppressWarnings("unchecked")
	private void enqueuePull(Message message) {
		if (message.getTopic() == null) {
			LoggerFacade.error("Topic is null in message " + message);
			return;
		}
		byte[] msgByte = MessageSerializer.serialize(message);
		QueueService queue = getQueue();
		Map<String, String> headers = message.getHeaders();

		QueueTask task = new QueueTask(getQueueNameOrDefault(message));
		task.setQueueId(message.getQueueId());
		task.setMethod(HttpMethod.PULL);
		if (headers != null && !headers.isEmpty()) {
			task.setHeaders(headers);
		}

		// No URL is set; the pull task carries only the serialized message.
		queue.addPull(task, msgByte);
	}

	@Override
	public void publish(Message message) {
		if (subscribers.containsKey(message.getTopic())) {
			// Subscribers run synchronously on the caller's thread in subscription order, so an
			// exception from one stops delivery to the rest.
			for (MessageSubscriber subscriber : subscribers.get(message.getTopic())) {
				subscriber.onMessage(message);
			}
		} else {
			LoggerFacade.error("Command class not found: " + message.getTopic());
		}
	}

	@Override
	public void subscribe(Enum<?> topic, MessageSubscriber subscriber) {
		addSubscriber(topic.name(), subscriber);
	}

	@Override
	public void addSubscriber(String topic, MessageSubscriber subscriber) {
		if (!subscribers.containsKey(topic)) {
			subscribers.put(topic, new ArrayList<MessageSubscriber>());
		}
		if (!subscribers.get(topic).contains(subscriber)) {
			subscribers.get(topic).add(subscriber);
		}
	}

	@Override
	public void unsubscribe(String topic, MessageSubscriber subscriber) {
		if (subscribers.containsKey(topic) && subscribers.get(topic).contains(subscriber)) {
			// The emptied list stays in the map, so a later publish to this topic finds the key
			// and logs nothing.
			subscribers.get(topic).remove(subscriber);
		}
	}

	protected Class<?> loadClassByName(String name) {
		try {
			return getClass().getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	protected String getQueueNameOrDefault(Message message) {
		if (message.getQueueName() == null) {
			return "default";
		}
		return message.getQueueName();
	}

	protected abstract QueueService getQueue();
}
