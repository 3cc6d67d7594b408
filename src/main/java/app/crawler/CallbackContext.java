/*
 * Holds a callback URL with a map of string parameters; copy and clone build a new instance whose
 * map is a separate HashMap holding the same entries, so later puts or removes on one context's
 * map do not show in the other.
 */
package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackContext implements Serializable {

	
	private static final long serialVersionUID = 8687035754542038840L;
	private String callbackUrl;
	private Map<String, String> params = new HashMap<String, String>();
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public void putParam(String key, String value)
	{
		this.params.put(key, value);
	}
	public Object getParam(String key)
	{
		return this.params.get(key);
	}
	
	public void removeParam(String key)
	{
		this.params.remove(key);
	}
	/**
	 * Returns the live map, not a copy, so putting into it changes this context.
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> map) {
		this.params = map;
	}
	
	public CallbackContext copy()
	{
		CallbackContext hc = new CallbackContext();
		hc.setCallbackUrl(this.callbackUrl);
		hc.getParams().putAll(this.params);
		return hc;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(callbackUrl);
		// No separators are written, so URL "cb" with param k=v gives "cbk:v"; pair order follows
		// HashMap iteration.
		for(Iterator<String> iter = this.params.keySet().iterator(); iter.hasNext();)
		{
			String key = iter.next();
			sb.append(key + ":" + params.get(key));
		}
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return this.copy();
	}
}
