/*
 * A queued message that carries the settings for one export run: target file name and counter,
 * site ids, backup id, per-key start indexes, the private flag and the module list. Callers fill a
 * Builder and call build(), which is the only way to construct it. The constructor sets the topic
 * and always routes the message to the DEFAULT queue.
 */
package app.crawler;

import java.util.Map;

public final class ExportRequest extends AbstractMessage {
	
	/**
	 * Setters return the builder for chaining. Fields never set stay null, or 0 for fileCounter,
	 * and are passed on as they are.
	 */
	public static class Builder {
		private String filename;
		private int fileCounter;
		private Long backupId;
		private Map<String, Integer> startIndexMap;
		private String topic;
		private String backPrivate;
		private Long[] siteIds;
		private String[] backModules;
		public ExportRequest build() {
			// The topic goes to the superclass rather than to a field of this class.
			return new ExportRequest(filename, fileCounter, siteIds, backupId, startIndexMap, topic, backPrivate, backModules);
		}
		public Builder backupId(Long backupId) {
			this.backupId = backupId;
			return this;
		}
		public Builder startIndexMap(Map<String, Integer> startIndexMap) {
			this.startIndexMap = startIndexMap;
			return this;
		}
		public Builder siteIds(Long[] siteIds) {
			// The array reference is stored as given, so later changes by the caller show up in
			// the built request.
			this.siteIds = siteIds;
			return this;
		}
		public Builder filename(String filename) {
			this.filename = filename;
			return this;
		}
		public Builder fileCounter(int fileCounter) {
			this.fileCounter = fileCounter;
			return this;
		}
		public Builder topic(String topic) {
			this.topic = topic;
			return this;
		}
		public Builder backPrivate(String backPrivate) {
			this.backPrivate = backPrivate;
			return this;
		}
		public Builder backModules(String[] backModules) {
			this.backModules = backModules;
			return this;
		}
	}

	/**
	 * Fixed serial id, so serialized requests stay readable as long as this class's shape is
	 * compatible.
	 */
	private static final long serialVersionUID = -2484878384885329761L;
	private String filename;
	private int fileCounter;	
	private Long[] siteIds;
	private Map<String, Integer> startIndexMap;
	private Long backupId;	
	private String backPrivate;
	private String[] backModules;
	
	private ExportRequest(String filename, int fileCounter,
			Long[] siteIds, 
			Long backupId,
			Map<String, Integer> startIndexMap, 
			String topic, String backPrivate, String[] backModules) {
		setTopic(topic);
		// Every request uses the DEFAULT queue; the builder has no queue option.
		setQueueName(QueueName.DEFAULT.name());
		this.filename = filename;
		this.fileCounter = fileCounter;		
		this.siteIds = siteIds;
		this.startIndexMap = startIndexMap;
		this.backupId = backupId;		
		this.backPrivate = backPrivate;
		this.backModules = backModules;
	}
	
	public Map<String, Integer> getStartIndexMap() {
		return startIndexMap;
	}
	public Long getBackupId() {
		return backupId;
	}
	public Long[] getSiteIds() {
		return siteIds;
	}
	public String getFilename() {
		return filename;
	}
	public int getFileCounter() {
		return fileCounter;
	}
	
	
	public String getBackPrivate() {
		return backPrivate;
	}

	public String[] getBackModules() {
		return backModules;
	}

	/**
	 * Returns null; all request data is read through the getters instead.
	 */
	@Override
	public Object getPayload() {
		return null;
	}

}
