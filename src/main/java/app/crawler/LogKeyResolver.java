package app.crawler;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keys of the log lines: each thread has a current line per task type, whose status rows share
 * its key so that the page updates that line.
 */
public final class LogKeyResolver {
	private static final LogKeyResolver INSTANCE = new LogKeyResolver();
	private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() * 1000);
	private final ThreadLocal<Map<CrawlTaskType, Long>> current = ThreadLocal.withInitial(() -> new EnumMap<>(CrawlTaskType.class));

	public static LogKeyResolver getInstance() {
		return INSTANCE;
	}

	/**
	 * The key of this thread's current line of the type, started on first use.
	 */
	public Long resolveKey(CrawlTaskType logsType) {
		return current.get().computeIfAbsent(logsType, t -> sequence.incrementAndGet());
	}

	/**
	 * Starts a new line of the type for this thread.
	 */
	public Long resolveKeyByType(CrawlTaskType logsType) {
		Long key = sequence.incrementAndGet();
		current.get().put(logsType, key);
		return key;
	}
}
