/*
 * Moves persistent records between the datastore and a zip archive of XML entries, with subclasses
 * naming the table and building its queries. An export reads a table in batches of up to 2000
 * records, starting from the index kept for it in a shared startIndexMap. It writes each page of a
 * batch as its own zip entry, advances that index after every page and checks for abort. It then
 * recurses until a query returns nothing and the table's key is removed. Each record becomes an
 * element named after its class with one child per getter value, and importFromXml reverses this
 * by loading each class and setting its properties from the children.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.jdo.PersistenceManager;
import javax.jdo.annotations.PersistenceCapable;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class XmlDataTransfer implements Serializable {
	/**
	 * Taken from the shared holder when the object is built; it supplies the base service and the
	 * timeout flag that checkNotAborted reads.
	 */
	protected CrawlerBusiness2 serviceProvider = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();

	/**
	 * @param out Export stream writer
	 * @param name Entry name
	 * @param content The content of entry
	 * @throws IOException
	 * @throws TaskTimeoutException 
	 */
	public static void writeZipEntry(ExportWriter out, String name, String content) throws IOException, TaskTimeoutException {
		// Each call writes one complete UTF-8 entry and flushes, so the next entry can start
		// straight after.
		out.putNextEntry(new ZipEntry(name));
		out.write(content.getBytes("UTF-8"));
		out.closeEntry();
		out.flush();
	}

	/**
	 * Import models from XML, the format of the xml:
	 * <data>
	 *   <RowClass>
	 *     <property-name type="isArray|isMap">value</property-name>
	 *   </RowClass>
	 * </data>
	 * 
	 * @param xml Source string in XML format
	 * @throws DocumentException
	 */
	protected List<?> importFromXml(String xml) throws DocumentException {
		List<Object> list = new ArrayList<Object>();

		// Read data
		SAXReader reader = new SAXReader();
		try {
			// Refuse DOCTYPE declarations to keep external entities out
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		Document doc = reader.read(new StringReader(xml));
		Element root = doc.getRootElement();
		Gson gson = new Gson();
		try {
			for (Iterator<Element> rows = root.elementIterator(); rows.hasNext();) {
				Element row = rows.next();
				String className = row.getName();
				// Only stored entity classes are built from a row's element name
				Class<?> rowClass = Class.forName(className, false, XmlDataTransfer.class.getClassLoader());
				if (!rowClass.isAnnotationPresent(PersistenceCapable.class)) {
					// This is thrown inside the try, so callers see it wrapped in
					// ServiceException2 like any other row failure.
					throw new DocumentException("Not a stored class: " + className);
				}
				// The row class needs an accessible no-argument constructor.
				Object obj = rowClass.newInstance();
				// Registered in the shared ConvertUtils registry, so the string values of Date and
				// Text properties set below go through these converters.
				ConvertUtils.register(new DateConverter(), Date.class);
				ConvertUtils.register(new TextConverter(), Text.class);
				// Convert fields
				for (Iterator<Element> i = row.elementIterator(); i.hasNext();) {
					Element element = i.next();
					String value = element.getStringValue();
					if (value == null) continue;
					String name = element.getName();
					String type = element.attributeValue("type");
					if (type != null) {
						// Any other type value leaves the property unset.
						if ("isArray".equals(type) || "isMap".equals(type)) {
							// For element "siteIds" this looks up getSiteIds, declared on the row
							// class itself, and its return type tells JsonModel what to build from
							// the JSON text.
							String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
							Method method = obj.getClass().getDeclaredMethod(methodName);
							Object valueObj = JsonModel.parseJson(gson, value, method.getReturnType());
							BeanUtils.setProperty(obj, name, valueObj);
						}
					} else {
						// Plain text goes through the registered converters, so a Date exported as
						// epoch milliseconds is read back here.
						BeanUtils.setProperty(obj, name, value);
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			throw new ServiceException2(e);
		}

		return list;
	}

	protected String exportToXml(List<?> list, Map<String, String> resetValue) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("data");
		for (Object obj : list) {
			Class<? extends Object> clazz = obj.getClass();
			Element row = root.addElement(clazz.getName());
			// Only methods declared on the class itself are visited, in no guaranteed order, so
			// inherited getters are not exported and child order can differ between runs.
			Method[] methods = clazz.getDeclaredMethods();
			Object value = null;
			String field = null;
			for (Method method : methods) {
				if (method.getName().startsWith("get")) {
					value = null;
					try {
						// A getter that takes arguments or throws is logged and treated as null,
						// which drops the field unless resetValue supplies one.
						value = method.invoke(obj);
					} catch (Exception e) {
						ErrorHelper.logChecked(e);
					}
					field = method.getName().substring(3);
					// "getSiteId" becomes field "siteId", the same name importFromXml later passes
					// to BeanUtils.
					field = field.substring(0, 1).toLowerCase() + field.substring(1);
					if (resetValue != null && resetValue.containsKey(field)) {
						// An override applies even when the getter failed, and on an array getter
						// it is still written as JSON because that check uses the return type.
						value = resetValue.get(field);
					}
					if (value != null) {
						// Special treatment for array or map property
						if (method.getReturnType().isArray()) {
							// Special treatment for arrays
							String jsonStr = JsonModel.toJson(value);
							row.addElement(field).addAttribute("type", "isArray").addText(jsonStr);
						} else if (value instanceof Map) { // Special treatment for Map
							String jsonStr = JsonModel.toJson(value);
							row.addElement(field).addAttribute("type", "isMap").addText(jsonStr);
						} else if (value instanceof Date) {
							// Dates are written as epoch milliseconds.
							row.addElement(field).addText(String.valueOf(((Date) value).getTime()));
						} else if (value instanceof Text) {
							Text text = (Text) value;
							// A Text whose value is null writes no element at all.
							if (text.getValue() != null) {
								row.addElement(field).addText(((Text) value).getValue());
							}
						} else {
							row.addElement(field).addText(value.toString());
						}
					}
				}
			}
		}
		return doc.asXML();
	}

	/**
	 * @throws TaskTimeoutException if the running task was aborted
	 */
	public void checkNotAborted() throws TaskTimeoutException {
		if (serviceProvider.isTimeout()) throw new TaskTimeoutException();
	}

	public abstract String getTableName();
	public abstract String buildQuery(Long siteId);
	public abstract String buildQueryForIds(Long[] siteIds);

	protected List<?> queryRecords(BaseService baseService, PersistenceManager pm,
			Long[] siteIds, Map<String, Integer> startIndexMap) {
		String GQL = null;
		List<?> list = null;
		String tableName = getTableName();
		// The table must already have an entry; a missing one fails when unboxed in startIndex +
		// 2000 below.
		Integer startIndex = startIndexMap.get(tableName);

		// Retrieve the records according the list of the site identifiers
		if (siteIds == null) {
			GQL = buildQuery(null);
			// Each query covers startIndex up to startIndex + 2000, so one call returns at most
			// one batch.
			list = baseService.queryForListRange(pm, GQL, startIndex, startIndex + 2000);
		} else {
			int len = siteIds.length;
			if (len > 1) {
				GQL = buildQueryForIds(siteIds);
				list = baseService.queryForListRange(pm, GQL, Arrays.asList(siteIds), startIndex, startIndex + 2000);
			} else if (len == 1) {
				GQL = buildQuery(siteIds[0]);
				list = baseService.queryForListRange(pm, GQL, startIndex, startIndex + 2000);
			}
		}
		return list;
	}

	/**
	 * Export all records into zip file
	 * 
	 * @throws IOException
	 * @throws TaskTimeoutException
	 */
	protected void exportAll(ExportWriter out, Long[] siteIds,
			Map<String, Integer> startIndexMap)
					throws IOException, TaskTimeoutException {
		exportPaginated(out, siteIds, startIndexMap, null);
	}

	/**
	 * Export all records into zip file
	 * 
	 * @throws IOException
	 * @throws TaskTimeoutException
	 */
	protected void exportPaginated(ExportWriter out, Long[] siteIds,
			Map<String, Integer> startIndexMap,
			Map<String, String> resetValue)
					throws IOException, TaskTimeoutException {
		BaseService baseService = serviceProvider.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			List<?> list = queryRecords(baseService, pm, siteIds, startIndexMap);
			String tableName = getTableName();
			if (list == null || list.isEmpty()) {
				// No more records for this table
				startIndexMap.remove(tableName);
				return;
			}

			int size = list.size();
			// baseIndex is the absolute position of the batch; adding page offsets keeps entry
			// names and the stored index absolute across batches.
			int baseIndex = startIndexMap.get(tableName);

			Pagination pagination = new Pagination(size, 1, 20);
			int countPage = pagination.getPageCount();

			for (int curpage = 1; curpage <= countPage; curpage++) {
				pagination.setCurrentPage(curpage);

				List<?> subList = list.subList(pagination.getStartIndex(), pagination.getEndIndex());
				// An empty page ends the call without recursing or removing the key.
				if (subList == null || subList.isEmpty()) return;

				// With baseIndex 4000 and a page starting at offset 40, the entry is
				// "<table>/index_4040.xml".
				writeExportPage(out, subList, baseIndex + pagination.getStartIndex(), resetValue);

				// Update the index of pagination
				startIndexMap.put(tableName, baseIndex + pagination.getEndIndex());

				checkNotAborted();
			}
		} finally {
			// The persistence manager is closed before the next batch opens its own.
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		// Each batch adds one level of recursion, and this check can stop the export between
		// batches.
		checkNotAborted();
		// The next 2000 records, until a query finds none
		exportPaginated(out, siteIds, startIndexMap, resetValue);
	}

	/**
	 * @throws IOException
	 * @throws TaskTimeoutException
	 */
	protected void writeExportPage(ExportWriter out, List<?> list, int startIndex, Map<String, String> resetValue)
			throws IOException, TaskTimeoutException {
		// Write export file: <table name>/index_<start index>.xml
		String descriptionName = getTableName() + "/index_" + startIndex + ".xml";
		out.putNextEntry(new ZipEntry(descriptionName));
		out.write(exportToXml(list, resetValue).getBytes("UTF-8"));
		out.closeEntry();
		out.flush();
	}

	protected Long lookupMappedId(String key, Map<String, Map<Long, Long>> map, Long originId) {
		// Returns null when there is no map, no entry for the key, or no origin id.
		if (map == null || !map.containsKey(key)) return null;
		if (originId == null) return null;
		Map<Long, Long> idMap = map.get(key);
		return idMap.get(originId);
	}

	protected void putMappedId(Map<String, Map<Long, Long>> map, String key, Long originId, Long targetId) {
		if (map == null) return;
		Map<Long, Long> idMap = null;
		if (map.containsKey(key)) {
			idMap = map.get(key);
		}
		// This also covers a key mapped to null, and putting the inner map back registers it when
		// it is new.
		if (idMap == null) {
			idMap = new HashMap<Long, Long>();
		}
		idMap.put(originId, targetId);
		map.put(key, idMap);
	}
}
