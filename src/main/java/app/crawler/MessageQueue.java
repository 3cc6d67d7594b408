package app.crawler;

/**
 * Sends messages through the task queues and hands each delivered one to its topic's subscribers.
 */
public interface MessageQueue {
	void enqueueMessage(Message message);
	void send(Message message);
	void publish(Message message);
	void subscribe(Enum<?> topic, MessageSubscriber subscriber);
	void addSubscriber(String topic, MessageSubscriber subscriber);
	void unsubscribe(String topic, MessageSubscriber subscriber);
}
