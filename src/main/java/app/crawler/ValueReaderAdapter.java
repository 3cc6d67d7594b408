/*
 * Deserializes a single value from its "value" field, ignoring any other fields, then has
 * subclasses build the object from that text through createValue.
 */
package app.crawler;

import java.io.IOException;

public abstract class ValueReaderAdapter extends AbstractObjectDeserializer {

    @Override
    public Object read(AbstractDataSource input) throws IOException {
        String initValue = null;
        // Alternates name and value reads; each non-"value" entry is consumed with readValue so
        // the stream stays aligned.
        for (; !input.hasMore();) {
            String name = input.readText();
            if (name.equals("value")) {
                initValue = input.readText();
                continue;
            }
            input.readValue();
        }
        // Called only after the loop ends, before the object is built.
        input.writeBegin();
        return createValue(initValue);
    }

    @Override
    public Object readFields(AbstractDataSource input, String fieldNames[]) throws IOException {
        String initValue = null;
        // The field names give the read order; each one consumes exactly one entry.
        for (int i = 0; i < fieldNames.length; i++)
            if ("value".equals(fieldNames[i]))
                initValue = input.readText();
            else
                input.readValue();

        return createValue(initValue);
    }

    /**
     * Receives null if no "value" field was present.
     */
    abstract Object createValue(String initValue) throws IOException;

}
