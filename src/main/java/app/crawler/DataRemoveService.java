package app.crawler;

import java.io.Serializable;
import java.util.Map;

/**
 * A data remover that travels inside a RemoveDataMessage: each message removes one batch.
 */
public interface DataRemoveService extends Serializable {
	/** Removes up to size rows; true while rows may remain. */
	boolean removeData(int size, Map<String, String> data);
	void onEnd(Map<String, String> data);
}
