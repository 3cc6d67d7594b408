package app.crawler;

/**
 * Puts tasks on the task queues (MessageRouter's side of the queue store).
 */
public interface QueueService {
	void add(QueueTask task);
	void addMessage(QueueTask task, byte[] payload, String contentType);
	void addGet(QueueTask task);
	void addPull(QueueTask task, byte[] payload);
}
