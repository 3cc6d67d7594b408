/*
 * Message whose payload is a map of strings. Builder fills the topic, queue name and map on a
 * single instance, and build returns that same instance.
 */
package app.crawler;

import java.util.Map;

/**
 * A message whose data is a map of strings.
 */
public class SimpleMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;
	private Map<String, String> message;

	public static Builder builder() {
		return new Builder();
	}

	public Map<String, String> getMessage() {
		return message;
	}

	@Override
	public Object getPayload() {
		return message;
	}

	public static class Builder {
		private SimpleMessage res = new SimpleMessage();

		/**
		 * The topic is the enum constant's name, so passing a null type throws.
		 */
		public Builder type(Enum<?> type) {
			res.setTopic(type.name());
			return this;
		}

		public Builder queueName(String queueName) {
			res.setQueueName(queueName);
			return this;
		}

		public Builder message(Map<String, String> message) {
			res.message = message;
			return this;
		}

		public SimpleMessage build() {
			return res;
		}
	}
}
