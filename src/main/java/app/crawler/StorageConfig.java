package app.crawler;

/**
 * The one storage bucket that uploaded plugins and backup files are saved under.
 */
public final class StorageConfig {

	private static final Long BUCKET = Long.valueOf(1L);

	private StorageConfig() {
	}

	public static Long getBucketName() {
		return BUCKET;
	}
}
