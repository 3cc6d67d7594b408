/*
 * Wraps an unbounded LinkedBlockingQueue of UrlRequestTask values under an optional name, and
 * keeps a store-data flag with the time it last changed. setHasStoreData always sets the flag and
 * restamps the time. updateStoreData applies only when the caller passes the stamp it read earlier
 * from getTimestamp, so it does nothing if the stamp has moved since.
 */
package app.crawler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class CrawlTaskQueue {
	private LinkedBlockingQueue<UrlRequestTask> tasks = null;
	private boolean hasStoreData = false;
	private long timestamp = 0;
	private String queueName=null;
	public CrawlTaskQueue(){
		tasks = new LinkedBlockingQueue<UrlRequestTask>();
	}
	public void add(final UrlRequestTask task)
	{
		tasks.add(task);
	}
	public void  addAll(List<UrlRequestTask> list)
	{
		tasks.addAll(list);
	}
	public UrlRequestTask poll()
	{
		// Returns null rather than blocking when the queue is empty.
		final UrlRequestTask task = tasks.poll();		
		return task;
	}
	public Iterator<UrlRequestTask> iterator(){
		return tasks.iterator();
	}
	
	public int size(){
		return tasks.size(); 
	}
	
	public boolean isStoreData() {
		return hasStoreData;
	}
	public void setHasStoreData(boolean hasStoreData) {
		this.timestamp = System.currentTimeMillis() ;
		this.hasStoreData = hasStoreData;
	}
	// Only applies the update if no other change happened since the given timestamp
	public void updateStoreData(boolean hasStoreData,long timestamp) {
		// Example: a caller reads stamp 1000, then setHasStoreData moves it to 1005, so this call
		// with 1000 leaves the flag unchanged.
		if(timestamp==this.timestamp){
			this.timestamp = System.currentTimeMillis() ;
			this.hasStoreData = hasStoreData;
		}
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
}
