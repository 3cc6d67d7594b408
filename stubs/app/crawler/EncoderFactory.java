/**
 * Serializer factory of the serialiser copy (Hessian-shaped). Hands on to a com.caucho.hessian SerializerFactory
 * (getSerializerFactory), which the copy's writers and readers use; for a class Hessian has no built-in
 * serializer for, it takes getSerializer/getDeserializer when they give one (subclasses such as RpcFactory),
 * else Hessian's own.
 */
package app.crawler;

import java.io.IOException;

import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;

public class EncoderFactory {

	private static final EncoderFactory DEFAULT = new EncoderFactory();

	private final com.caucho.hessian.io.SerializerFactory serializerFactory = new com.caucho.hessian.io.SerializerFactory() {
		@Override
		protected com.caucho.hessian.io.Serializer getDefaultSerializer(Class cl) {
			ObjectSerializer serializer = EncoderFactory.this.getSerializer(cl);
			if (serializer == null)
				return super.getDefaultSerializer(cl);
			return (obj, out) -> serializer.writeObject(obj, new JsonWriter(out, EncoderFactory.this));
		}

		@Override
		protected com.caucho.hessian.io.Deserializer getDefaultDeserializer(Class cl) {
			ObjectDeserializer2 deserializer = EncoderFactory.this.getDeserializer(cl);
			return deserializer == null ? super.getDefaultDeserializer(cl) : new DeserializerBridge(deserializer);
		}
	};

	public static EncoderFactory getDefault() {
		return DEFAULT;
	}

	public static EncoderFactory createDefault() {
		return DEFAULT;
	}

	/** Returns null to leave the class to Hessian's own serializer. */
	protected ObjectSerializer getSerializer(Class cl) {
		return null;
	}

	/** Returns null to leave the class to Hessian's own deserializer. */
	protected ObjectDeserializer2 getDeserializer(Class cl) {
		return null;
	}

	public com.caucho.hessian.io.SerializerFactory getSerializerFactory() {
		return serializerFactory;
	}

	/** Hessian's view of an ObjectDeserializer2; field names stand for the fields of a class definition. */
	private static final class DeserializerBridge extends AbstractDeserializer {
		private final ObjectDeserializer2 deserializer;

		DeserializerBridge(ObjectDeserializer2 deserializer) {
			this.deserializer = deserializer;
		}

		@Override
		public Class<?> getType() {
			return deserializer.getType();
		}

		@Override
		public Object readMap(AbstractHessianInput in) throws IOException {
			return deserializer.readObject(new StreamReader(in));
		}

		@Override
		public Object[] createFields(int len) {
			return new String[len];
		}

		@Override
		public Object createField(String name) {
			return name;
		}

		@Override
		public Object readObject(AbstractHessianInput in, Object[] fields) throws IOException {
			return deserializer.readObjectFields(new StreamReader(in), fields);
		}
	}
}
