/*
 * An immutable message that carries one snapshot of crawler cache state: a file name, a file
 * counter, a skip counter, a site id and a nested map of counters. The constructor fixes the
 * message routing, and SnapshotBuilder gathers the fields in any order before calling that
 * constructor. getPayload returns null, so receivers read the data through the getters.
 */
package app.crawler;

import java.util.Map;

public final class CacheSnapshot extends AbstractMessage {

	private static final long serialVersionUID = -1351915757251047724L;

	private String fileName;

	private int fileCounter;

	private long skipCounter;

	private Long siteId;

	private Map<String, Map<Long, Long>> counters;

	public CacheSnapshot(String filename, int fileCounter, long skipCounter, Long siteId,
			Map<String, Map<Long, Long>> map) {
		super();
		// Every snapshot is routed as a RESTORE message on the DEFAULT queue, whatever values the
		// builder supplied.
		super.setTopic(MessageType.RESTORE.name());
		setQueueName(QueueName.DEFAULT.name());
		this.fileCounter = fileCounter;
		this.skipCounter = skipCounter;
		this.siteId = siteId;
		this.fileName = filename;
		// The caller's map is stored by reference, so later changes to it show through
		// getCounters.
		this.counters = map;
	}

	public Map<String, Map<Long, Long>> getCounters() {
		return counters;
	}

	public Long getSiteId() {
		return siteId;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileCounter() {
		return fileCounter;
	}

	public long getSkipCounter() {
		return skipCounter;
	}

	@Override
	public Object getPayload() {
		return null;
	}

	public static class SnapshotBuilder {

		private String fileName;

		private int fileCounter;

		private long skipCounter;

		private Long siteId;

		private Map<String, Map<Long, Long>> counters;

		/**
		 * Fields never set keep Java defaults: both counters 0, siteId and counters null.
		 */
		public CacheSnapshot build() {
			return new CacheSnapshot(fileName, fileCounter, skipCounter, siteId, counters);
		}

		public SnapshotBuilder counters(Map<String, Map<Long, Long>> map) {
			this.counters = map;
			return this;
		}

		public SnapshotBuilder siteId(Long siteId) {
			this.siteId = siteId;
			return this;
		}

		public SnapshotBuilder skipCounter(long skipCounter) {
			this.skipCounter = skipCounter;
			return this;
		}

		public SnapshotBuilder fileName(String filename) {
			this.fileName = filename;
			return this;
		}

		public SnapshotBuilder fileCounter(int fileCounter) {
			this.fileCounter = fileCounter;
			return this;
		}

	}

}
