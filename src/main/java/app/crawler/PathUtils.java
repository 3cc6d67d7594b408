package app.crawler;

/**
 * Splits logical paths such as "/backup/site_20240101.zip".
 */
public final class PathUtils {

	private PathUtils() {
	}

	/**
	 * @return the folder's full name as FileStore keeps it, e.g. "/backup/" ("" for a name without a folder)
	 */
	public static String getParentPath(String path) {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : (path.startsWith("/") ? "" : "/") + path.substring(0, i + 1);
	}

	/**
	 * @return the part after the last '/'
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * @return the text after the last '.' of the file name, or "" when it has none
	 */
	public static String getExtension(String path) {
		String name = getFileName(path);
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}
}
