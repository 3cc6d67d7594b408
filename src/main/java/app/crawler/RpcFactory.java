/*
 * Factory that hands out reflection-based serializers and deserializers, creating a new one per
 * requested class.
 */
package app.crawler;

public class RpcFactory extends EncoderFactory {

	@Override
	protected ObjectSerializer getSerializer(Class cl) {
		return new ReflectSerializer(cl, getSerializerFactory());
	}

	@Override
	protected ObjectDeserializer2 getDeserializer(Class cl) {
		return new ReflectDeserializer(cl);
	}
}
