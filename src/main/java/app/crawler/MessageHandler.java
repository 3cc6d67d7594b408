package app.crawler;

/**
 * A subscriber that may send further messages through the queue it returns.
 */
public abstract class MessageHandler implements MessageSubscriber {
	protected abstract MessageQueue getMessageSender();
}
