package app.crawler;

import java.io.Serializable;

/**
 * Base of the data removers carried by messages.
 */
public abstract class AbstractBatchTask implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Deletes up to removeSize rows of the table (of params' siteId, if given); the number deleted. */
	protected long removeRows(Class<?> table, int removeSize, java.util.Map<String, String> params) {
		String siteId = params.get("siteId");
		String GQL = "select from " + table.getName();
		Object[] args = {};
		if (siteId != null && !"".equals(siteId)) {
			GQL += " where siteId==:s";
			args = new Object[] { Long.parseLong(siteId) };
		}
		Long count = ServiceLocator.getBaseService().deleteByQueryRange(GQL, 0, removeSize, args);
		LoggerFacade.info(Messages.format("data.remove.count", count));
		return count == null ? 0 : count;
	}
}
