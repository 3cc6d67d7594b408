/*
 * Message that asks for data to be removed, holding the service that does the removal and a map
 * from column names to condition values. The constructor fixes the topic and queue and starts with
 * an empty map, so putData works at once. The payload is the map alone.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求删除数据的消息类。
 */
public final class RemoveDataMessage extends AbstractMessage {
	private static final long serialVersionUID = 1950495544545907845L;

	public RemoveDataMessage() {
		// Every new instance gets the REMOVE_DATA topic and the DEFAULT queue.
		setTopic(MessageType.REMOVE_DATA.name());
		setQueueName(QueueName.DEFAULT.name());
		data = new HashMap<String, String>();
	}

	/** 执行删除的数据服务 */
	private DataRemoveService dataRemoveService;
	/** 除了“dataRemoveService”以外的字段和对应的条件参数（key：列名；value：条件参数） */
	private Map<String, String> data;

	public DataRemoveService getDataRemoveService() {
		return dataRemoveService;
	}

	public void setDataRemoveService(DataRemoveService dataRemoveService) {
		this.dataRemoveService = dataRemoveService;
	}

	/**
	 * @return 获取除“dataRemoveService”以外的字段key-value对（key：列名；value：条件参数）
	 */
	public Map<String, String> getData() {
		return data;
	}

	/**
	 * 向“data”放置列名和其对应的条件参数
	 *
	 * @param name
	 *            字段名
	 * @param value
	 *            对应的条件参数
	 */
	public void putData(String name, String value) {
		this.data.put(name, value);
	}

	/**
	 * @param message
	 *            列名到条件参数的映射
	 */
	public void setData(Map<String, String> message) {
		// Replaces the map itself; after a null is passed here, putData would throw.
		this.data = message;
	}

	@Override
	public Object getPayload() {
		// The removal service is not part of the payload.
		return getData();
	}
}
