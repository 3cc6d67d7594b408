/*
 * Reads data-source input into Map instances whose class is chosen from the type given at
 * construction. Map gives HashMap and SortedMap gives TreeMap. Any other type uses its public
 * no-argument constructor, or HashMap's constructor when it has none. readMap reads key and value
 * pairs, and readFields reads one value per given field name.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class MapTypeAdapter extends MapTypeAdapter2 {

	private Class<?> mapType;
	private Constructor<?> defaultConstructor;

	public MapTypeAdapter(Class<?> type) {
		super();
		// A null type becomes HashMap, so mapType is set to a non-null class by the end of the
		// constructor.
		if (type == null)
			type = HashMap.class;
		this.mapType = type;

		Constructor<?>[] ctors = type.getConstructors();
		for (int i = 0; i < ctors.length; i++) {
			// If several public no-argument constructors were reported, the last one found would
			// be kept; interfaces report none, so they fall back to HashMap.
			if (ctors[i].getParameterTypes().length == 0)
				defaultConstructor = ctors[i];
		}
		if (defaultConstructor == null)
			try {
				defaultConstructor = HashMap.class.getConstructor();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
	}

	@Override
	public Class<?> getRawType() {
		if (mapType != null)
			return mapType;
		else
			return HashMap.class;
	}

	@Override
	public Object readMap(AbstractDataSource in) throws IOException {
		Map map;

		if (mapType == null)
			map = new HashMap();
		else if (mapType.equals(Map.class))
			map = new HashMap();
		else if (mapType.equals(SortedMap.class))
			map = new TreeMap();
		else
			try {
				map = (Map) defaultConstructor.newInstance();
			} catch (Exception e) {
				throw new SpiderIOException(e);
			}
		in.indexOf(map);

		while (!in.hasMore()) {
			// Each pass reads two values in order, the key first and then its value; writeEnd is
			// called after the loop.
			map.put(in.readValue(), in.readValue());
		}
		in.writeEnd();
		return map;
	}

	@Override
	public Object readFields(AbstractDataSource in, Object[] fields)
			throws IOException {
		// The fields array must really be a String[]; any other array type makes this cast throw
		// ClassCastException.
		String[] fieldNames = (String[]) (String[]) fields;
		Map map = newMap();
		in.indexOf(map);

		for (int i = 0; i < fieldNames.length; i++) {
			String name = fieldNames[i];
			// Values are taken in field-name order, so the source must supply them in that order;
			// a repeated name keeps only the later value.
			map.put(name, in.readValue());
		}

		return map;
	}

	/**
	 * Uses the same class choice as readMap, with constructor failures wrapped in
	 * SpiderIOException.
	 */
	private Map newMap() throws IOException {
		if (mapType == null) {
			return new HashMap();
		}

		if (mapType.equals(Map.class))
			return new HashMap();
		else if (mapType.equals(SortedMap.class))
			return new TreeMap();
		else
			try {
				return (Map) defaultConstructor.newInstance();
			} catch (Exception e) {
				throw new SpiderIOException(e);
			}
	}
}
