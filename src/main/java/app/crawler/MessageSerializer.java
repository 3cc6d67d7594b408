package app.crawler;

/**
 * Java serialization of queued tasks and messages.
 */
public final class MessageSerializer {
	private MessageSerializer() {
	}

	public static byte[] serialize(Object obj) {
		return RedisClient.serialize(obj);
	}

	public static Object deserialize(byte[] bytes) {
		return RedisClient.deserialize(bytes);
	}
}
