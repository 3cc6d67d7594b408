/*
 * Maps classes to serializers and deserializers by exact class. Registering the same class again
 * replaces the earlier entry.
 */
package app.crawler;

import java.util.HashMap;

public class SerializerRegistry extends SerializerFactory {
	private HashMap serializers;
	private HashMap deserializers;

	public SerializerRegistry() {
		serializers = new HashMap();
		deserializers = new HashMap();
	}

	public void registerSerializer(Class type, ObjectSerializer serializer) {
		serializers.put(type, serializer);
	}

	public void registerDeserializer(Class type, ObjectDeserializer2 deserializer) {
		deserializers.put(type, deserializer);
	}

	@Override
	public ObjectSerializer getSerializer(Class type) throws ParentException {
		// An unregistered class yields null; superclasses and interfaces are not searched.
		return (ObjectSerializer) serializers.get(type);
	}

	@Override
	public ObjectDeserializer2 getDeserializer(Class type) throws ParentException {
		return (ObjectDeserializer2) deserializers.get(type);
	}
}
