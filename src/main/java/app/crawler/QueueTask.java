/*
 * Serializable holder for one queued request: its name, URL, HTTP method, header and parameter
 * maps, plus the key of the queue it belongs to. The key starts as the queue name and switches to
 * ">" plus the id once a non-null queue id is set.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Map;

/**
 * 封装队列任务的数据
 * 
 */
public class QueueTask implements Serializable
{
	private static final long serialVersionUID = 4083582394194249765L;
	private String name;
	private String url;
	private HttpMethod method;
	private Map<String, String> headers;
	private Map<String, String> params;
	private String queueKey;
	private Long queueId;

	public QueueTask(String queueName)
	{
		queueKey = queueName;
		name = queueName;
	}

	/**
	 * 设置了queueId时，队列键变为 ">" + queueId
	 */
	public void setQueueId(Long queueId)
	{
		// A null id leaves the key as it was, and setName never changes the key; setQueueId(42)
		// gives ">42".
		if(queueId != null)
		{
			queueKey = ">" + queueId;
		}
		this.queueId = queueId;
	}

	public Long getQueueId()
	{
		return queueId;
	}

	public String getQueueKey()
	{
		return queueKey;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String queueName)
	{
		name = queueName;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public HttpMethod getMethod()
	{
		return method;
	}

	public void setMethod(HttpMethod method)
	{
		this.method = method;
	}

	public Map<String, String> getHeaders()
	{
		return headers;
	}

	public void setHeaders(Map<String, String> headers)
	{
		this.headers = headers;
	}

	public Map<String, String> getParams()
	{
		return params;
	}

	public void setParams(Map<String, String> params)
	{
		this.params = params;
	}

}
