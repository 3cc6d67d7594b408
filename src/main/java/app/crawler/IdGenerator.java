package app.crawler;

/**
 * Hands out increasing ids: the current time in milliseconds times 1000 plus a counter.
 */
public final class IdGenerator {

	private static long lastId;

	private IdGenerator() {
	}

	public static synchronized Long nextId() {
		long id = System.currentTimeMillis() * 1000;
		lastId = id > lastId ? id : lastId + 1;
		return lastId;
	}
}
