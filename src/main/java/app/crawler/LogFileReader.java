/*
 * Implements AppLogsApi on top of the business object's log reader. The reader's result maps are
 * turned into JSON strings with Date values formatted by the configured date pattern, while the
 * file pointer is passed through as a plain number.
 */
package app.crawler;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public final class LogFileReader implements AppLogsApi {
	private CrawlerBusiness2 business;

	public LogFileReader(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public String readRecentLogs(int limit, String offset) {
		Map<String, Object> result = business.getLogReader().readRecentLogs(limit, offset);
		// A null or empty map yields null instead of a JSON string.
		if (result != null && !result.isEmpty()) {
			JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
			gsonBuilder.serializeNulls();
			return JsonModel.toJson(result, gsonBuilder);
		}
		return null;
	}

	@Override
	public String readLogFile(String filename, int limit, long offset) {
		Map<String, Object> result = null;
		try {
			result = business.getLogReader().readLogFile(filename, limit, offset);
		} catch (IOException e) {
			// The IOException is logged and not rethrown, so the caller gets null, just as for an
			// empty result.
			ErrorHelper.logChecked(e);
		}
		if (result != null && !result.isEmpty()) {
			JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
			gsonBuilder.serializeNulls();
			return JsonModel.toJson(result, gsonBuilder);
		}
		return null;
	}

	@Override
	public long readLogFilePointer(String filename) {
		long p = 0;
		try {
			p = business.getLogReader().readLogFilePointer(filename);
		} catch (IOException e) {
			// On failure the pointer stays 0, the same value a caller sees for the start of a
			// file.
			ErrorHelper.logChecked(e);
		}
		return p;
	}
}
