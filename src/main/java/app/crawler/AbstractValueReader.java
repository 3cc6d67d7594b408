/*
 * Reads a value object from an AbstractDataSource by scanning key/value entries and keeping only
 * the entry keyed "value", which the subclass's readValue parses. Every other entry is still read
 * and discarded, so the source stays positioned at the next entry.
 */
package app.crawler;

import java.io.IOException;

/**
 * Utility base class for ObjectDeserializer which receives classes representing
 * "value objects".
 */
public abstract class AbstractValueReader extends AbstractObjectDeserializer {

    @Override
    public abstract Class getValueClass();

    @Override
    public Object readObject( AbstractDataSource in ) throws IOException {
        Object value = null;
        // The loop runs while hasMore() returns false, and each pass consumes one key and its
        // value. If "value" repeats, the last one wins; if it never appears, null is returned.
        while( !in.hasMore() ) {
            String key = in.readText();
            if (key.equals( "value" )) value = readValue( in );
            else in.readValue();
        }
        in.writeBegin();
        return value;
    }

    @Override
    public Object readFields( AbstractDataSource in, Object[] fields ) throws IOException {
        String[] fieldNames = (String[])fields;
        Object value = null;
        // Names are matched in array order, one value read per name, so fields must list names in
        // the order the source holds their values.
        for( int i = 0; i < fieldNames.length; i++ )
            if( "value".equals( fieldNames[i] ) )
                value = readValue( in );
            else
                in.readValue();
        return value;
    }

    protected abstract Object readValue(AbstractDataSource source) throws IOException;
}
