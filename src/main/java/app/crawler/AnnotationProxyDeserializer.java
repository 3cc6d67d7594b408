/*
 * Rebuilds an annotation instance from serialized data by collecting member names and values into
 * a map and returning a dynamic proxy of the annotation type backed by
 * AnnotationInvocationHandler. read4 reads name/value pairs from the stream itself, while
 * readWithFields takes the member names from the caller and reads only the values. In both,
 * IOExceptions pass through and other failures are wrapped.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.logging.Logger;

import com.caucho.hessian.io.AnnotationInvocationHandler;

public class AnnotationProxyDeserializer extends MapTypeAdapter2 {
	private static final Logger logger = Logger.getLogger(AnnotationProxyDeserializer.class.getName());
	private Class annotationType;

	public AnnotationProxyDeserializer(Class annType) {
		annotationType = annType;
	}

	@Override
	public Class getRawType() {
		return annotationType;
	}

	@Override
	public Object read4(AbstractDataSource in) throws IOException {
		try {
			in.indexOf(null);
			HashMap<String, Object> valueMap = new HashMap<String, Object>(8);
			// Pairs are read for as long as hasMore() returns false; a repeated key overwrites the
			// earlier value in the map.
			while (!in.hasMore()) {
				String key = in.readText();
				Object value = in.readValue();
				valueMap.put(key, value);
			}
			in.writeBegin();
			return Proxy.newProxyInstance(this.annotationType.getClassLoader(), new Class[] { this.annotationType },
					new AnnotationInvocationHandler(this.annotationType, valueMap));
		} catch (IOException e) {
			// IOExceptions pass through unchanged. Any other exception is wrapped in
			// SpiderIOException.
			throw e;
		} catch (Exception e) {
			throw new SpiderIOException(e);
		}
	}

	@Override
	public Object readWithFields(AbstractDataSource in, Object[] fields) throws IOException {
		// The cast sits outside the try, so a fields array that is not a String[] throws
		// ClassCastException unwrapped.
		String[] fieldNames = (String[]) (String[]) fields;
		try {
			in.indexOf(null);

			HashMap<String, Object> valueMap = new HashMap<String, Object>(8);
			// Values are read in the order of fieldNames, so that order must match the order in
			// which the values were written.
			for (int i = 0; i < fieldNames.length; i++) {
				String name = fieldNames[i];
				valueMap.put(name, in.readValue());
			}
			return Proxy.newProxyInstance(this.annotationType.getClassLoader(), new Class[] { this.annotationType },
					new AnnotationInvocationHandler(this.annotationType, valueMap));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// The message joins the annotation type name and the caught exception with a colon.
			ConstructorLookupException ex = new ConstructorLookupException(annotationType.getName() + ":" + e, e);
			throw ex;
		}
	}
}
