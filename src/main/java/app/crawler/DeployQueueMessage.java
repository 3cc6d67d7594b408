/*
 * Carries a map of string parameters to a deploy queue; the constructor sets the DEPOLY topic and
 * the target queue name, and the payload is the parameter map itself.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * 给部署类型队列发送的消息
 *
 */
public final class DeployQueueMessage extends AbstractMessage {

	private static final long serialVersionUID = -8139022076982091661L;

	private Map<String, String> params;

	public DeployQueueMessage(Map<String, String> map,String queueName) {
		setTopic(MessageType.DEPOLY.name());
		setQueueName(queueName);
		this.params = map;
	}

	@Override
	public Object getPayload() {
		return getParams();
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Creates the map on first use, so a message built with a null map can still collect
	 * parameters; a repeated name overwrites the earlier value.
	 */
	public void putParam(String name, String value) {
		if(params == null){
			params = new HashMap<String,String>();
		}
		params.put(name, value);
	}

}
