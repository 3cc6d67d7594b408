/*
 * Builds a collection of the configured type and fills it with values read from an
 * AbstractDataSource, either while the source's hasMore check drives the loop or for a given
 * count. createCollection picks the concrete class: it instantiates a concrete type by reflection,
 * or else uses a standard implementation matching the interface. Each read method passes the new,
 * still empty collection to in.indexOf before reading any element.
 */
package app.crawler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

// Deserializes collections such as sets and lists.
@SuppressWarnings("rawtypes")
public class CollectionUnmarshaller extends Deserializer2 {

	/** 集合类型 */
	private Class type;

	/**
	 * 构造限定类型的 CollectionUnmarshaller.
	 * 
	 * @param type
	 */
	public CollectionUnmarshaller(Class type) {
		this.type = type;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	public Object readUntilEnd(AbstractDataSource in, int length) throws IOException {
		// After the loop, writeEnd is called on the source before the collection is returned.
		Collection list = createCollection();
		in.indexOf(list);
		while (!in.hasMore())
			list.add(in.readValue());
		in.writeEnd();
		return list;
	}

	@Override
	public Object readWithLength(AbstractDataSource in, int length) throws IOException {
		Collection list = createCollection();
		in.indexOf(list);
		// Counts down from the given length, so a length of 0 or less returns an empty collection.
		while (length > 0) {
			list.add(in.readValue());
			length--;
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private Collection createCollection() throws IOException {
		Collection list = null;
		// A null type means no element type is known, so an ArrayList is used and the fallback
		// below is skipped.
		if (type == null)
			list = new ArrayList();
		else if (!type.isInterface()) {
			try {
				// A failed reflective construction is swallowed and leaves list null, so the
				// interface mapping below decides instead.
				list = (Collection) type.newInstance();
			} catch (Exception e) {
			}
		}

		if (list == null) {
			// SortedSet is tested before Set because every SortedSet is also a Set; a declared
			// SortedSet gets a TreeSet.
			if (SortedSet.class.isAssignableFrom(type))
				list = new TreeSet();
			else if (Set.class.isAssignableFrom(type))
				list = new HashSet();
			else if (List.class.isAssignableFrom(type))
				list = new ArrayList();
			else if (Collection.class.isAssignableFrom(type))
				list = new ArrayList();
			else {
				// Only reached for a type that is not a Collection; a failure here becomes a
				// SpiderIOException.
				try {
					list = (Collection) type.newInstance();
				} catch (Exception e) {
					throw new SpiderIOException(e);
				}
			}
		}
		return list;
	}
}
