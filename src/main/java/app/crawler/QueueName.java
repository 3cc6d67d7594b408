package app.crawler;

/**
 * The task queues named in WEB-INF/queue.xml.
 */
public enum QueueName {
	DEFAULT, R1, R2, R3, R4, R5, R6, R7
}
