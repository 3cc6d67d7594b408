/*
 * Rebuilds objects of a class that has a public constructor taking one primitive long, using the
 * "value" entry read from an AbstractDataSource. Both read paths gather that long, and
 * createInstance passes it to the constructor looked up once in the constructor. The new object is
 * then stored at the reference index taken before reading began.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class LongWrapperDeserializer extends AbstractObjectDeserializer {
    private Class beanClass;
    private Constructor constructor;

    public LongWrapperDeserializer(Class cl) {
        try {
            this.beanClass = cl;
            // The lookup happens here, so a class with no public (long) constructor fails with
            // ConstructorLookupException when the deserializer is built, not when data is read.
            this.constructor = cl.getConstructor(new Class[] { Long.TYPE });
        } catch (java.lang.NoSuchMethodException e) {
            throw new ConstructorLookupException(e);
        }
    }

    @Override
    public Class getType() {
        return beanClass;
    }

    @Override
    public Object readObject(AbstractDataSource in) throws IOException {
        // The index is taken before any entry is read, and writeAt later fills that same slot with
        // the built object.
        int ref = in.indexOf(null);
        // Long.MIN_VALUE marks "no value read"; createInstance rejects it.
        long initValue = Long.MIN_VALUE;
        // Reads key/value pairs until hasMore returns true; for any key other than "value", the
        // value is read as text and discarded.
        while (!in.hasMore()) {
            String key = in.readText();

            if (key.equals("value")) {
                initValue = in.readTimestamp();
            } else {
                in.readText();
            }
        }

        in.writeBegin();

        Object value = createInstance(initValue);

        in.writeAt(ref, value);

        return value;
    }

    @Override
    public Object readObjectFields(AbstractDataSource in, Object[] fields)
                            throws IOException {
        // Here the keys come from the given field-name array in stream order, and each non-"value"
        // field is consumed with readValue so the stream stays aligned.
        String[] fieldNames = (String[]) (String[]) fields;

        int ref = in.indexOf(null);
        long initValue = Long.MIN_VALUE;

        for (int i = 0; i < fieldNames.length; i++) {
            String key = fieldNames[i];

            if (key.equals("value")) {
                initValue = in.readTimestamp();
            } else {
                in.readValue();
            }
        }

        Object value = createInstance(initValue);

        in.writeAt(ref, value);

        return value;
    }

    private Object createInstance(long initValue)
                           throws IOException {
        // A real stored value of Long.MIN_VALUE cannot be told apart from a missing one, so it
        // also throws.
        if (initValue == Long.MIN_VALUE) {
            throw new IOException(beanClass.getName() + " expects name.");
        }

        try {
            return constructor.newInstance(new Object[] {new Long(initValue)});
        } catch (Exception e) {
            throw new SpiderIOException(e);
        }
    }
}
