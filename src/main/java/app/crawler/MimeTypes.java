package app.crawler;

import java.net.URLConnection;

/**
 * Maps a file extension to its content type.
 */
public final class MimeTypes {

	private MimeTypes() {
	}

	public static String getMimeType(String extension) {
		String type = URLConnection.guessContentTypeFromName("file." + extension);
		return type != null ? type : "application/octet-stream";
	}
}
