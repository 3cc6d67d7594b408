package app.crawler;

/**
 * Receives the messages of the topics it is subscribed to.
 */
public interface MessageSubscriber {
	void onMessage(Message message);
}
