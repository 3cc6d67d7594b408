/*
 * Moves the CRAWLER project's system config rows between the datastore and an XML form. Export
 * builds a "data" root with one child per row, named by its class, and fills it from each declared
 * getter by reflection. Listed secret keys have their value replaced with null so that element is
 * left out. applySiteFilters writes these rows only for a private backup. Import turns the XML
 * into SystemConfigTable objects through importFromXml and saves each allowed name and value
 * through the system config service.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.common.jdo.model.SystemConfigTable;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public final class SystemConfigDataHandler extends XmlDataTransfer implements
		SiteTransferService {

	public static final String SYSTEM_CONFIG_CLASS_NAME = SystemConfigTable.class
			.getName();

	@Override
	public String getTableName() {
		return SYSTEM_CONFIG_CLASS_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		String GQL = "select from " + getTableName() + " where project=='"
				+ "CRAWLER" + "'";
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	protected String exportToXml(List<?> list, Map<String, String> resetValue) {

		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("data");
		Element targetEl = null;
		for (Object obj : list) {
			Class<? extends Object> clazz = obj.getClass();
			targetEl = root.addElement(clazz.getName());
			Method[] methods = clazz.getDeclaredMethods();
			Arrays.sort(methods, new Comparator<Method>() {
				@Override
				public int compare(Method a, Method b) {
					return a.getName().compareTo(b.getName());
				}
			});
			Object value = null;
			// key is set once per object and is never cleared; methods are sorted by name so the
			// name getter runs before the value getter.
			String field = null, key = null;
			for (Method method : methods) {
				// getDeclaredMethods excludes inherited getters. A getter that throws is logged,
				// and its value stays null, so no element is written for it.
				if (method.getName().startsWith("get")) {
					value = null;
					try {
						value = method.invoke(obj);
					} catch (Exception e) {
						ErrorHelper.logChecked(e);
					}
					// Turns the getter name into a field name, e.g. "getTempTitle" gives
					// "tempTitle".
					field = method.getName().substring(3);
					field = field.substring(0, 1).toLowerCase()
							+ field.substring(1);
					if (resetValue != null) {
						// A getter whose result is a reset key, such as getName returning
						// "system.property.smtpPassword", marks the row. The later "value" field
						// then takes the mapped null and is skipped at the null check.
						if (resetValue.containsKey(value)) {
							key = value.toString();
						}
						if (key != null && field.equals("value")) {
							value = resetValue.get(key);
						}
					}
					if (value != null) {
						// Arrays and maps are written as JSON tagged with a type attribute, and
						// dates as epoch milliseconds. A Text with a null string is dropped, and
						// anything else is written with toString.
						if (method.getReturnType().isArray()) {
							String jsonStr = JsonModel.toJson(value);
							targetEl.addElement(field)
									.addAttribute("type", "isArray")
									.addText(jsonStr);

						} else if (value instanceof Map) {
							String jsonStr = JsonModel.toJson(value);
							targetEl.addElement(field)
									.addAttribute("type", "isMap")
									.addText(jsonStr);
						} else if (value instanceof Date) {
							targetEl.addElement(field).addText(
									String.valueOf(((Date) value).getTime()));
						} else if (value instanceof Text) {
							Text text = (Text) value;
							if (text.getValue() != null) {
								targetEl.addElement(field).addText(
										text.getValue());
							}
						} else {
							targetEl.addElement(field)
									.addText(value.toString());
						}
					}

				}
			}
		}

		return doc.asXML();
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds,
			Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		// Without a private backup the class is removed from startIndexMap and nothing is written.
		if (!isBackPrivate) {
			startIndexMap.remove(SYSTEM_CONFIG_CLASS_NAME);
			return;
		}
		// These keys map to null so their value element is omitted from the export.
		Map<String, String> resetValue = new HashMap<String, String>();
		resetValue.put("system.property.owner", null);
		resetValue.put("system.property.publickey", null);
		resetValue.put("system.property.smtpPassword", null);
		exportPaginated(out, null, startIndexMap, resetValue);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException,
			DocumentException, TaskTimeoutException {

		List<?> list = importFromXml(xml);

		if (list == null || list.isEmpty()) {
			return;
		}
		SystemConfigService systemConfigService = serviceProvider
				.getSystemConfigService();
		SystemConfigTable systemConfigTable;

		for (Object obj : list) {
			systemConfigTable = (SystemConfigTable) obj;

			// Owner, public key, SMTP password and id rows are never imported, and neither is a
			// row without a value. All other rows overwrite the stored value by name.
			if (!systemConfigTable.getName().equals(
					"system.property.owner")
					&& !systemConfigTable.getName().equals(
							"system.property.publickey")
					&& !systemConfigTable.getName().equals(
							"system.property.smtpPassword")
					&& !systemConfigTable.getName().equals(
							"system.property.id")
					&& systemConfigTable.getValue() != null) {

				systemConfigService.saveValue(systemConfigTable.getName(),
						systemConfigTable.getValue().getValue());
			}

		}
		checkNotAborted();
	}

}
