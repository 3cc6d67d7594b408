package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * Data travels only in params, and getPayload always returns null. Putting a key again replaces its
 * earlier value.
 */
public class StatisticMessage extends AbstractMessage {
	
	private Map<String, String> params;
	
	public StatisticMessage(Enum<?> topic, String speed){
		setTopic(topic.name());
		setQueueName(speed);
		params = new HashMap<String, String>();
	}
	
	@Override
	public Object getPayload() {
		return null;
	}
	
	public void putParam(String key, String value){
		params.put(key, value);
	}
	
	public String getParam(String key){
		return params.get(key);
	}
	
}
