/*
 * Writes Double values as formatted strings wrapped in a ValuePrimitive. The DecimalFormat pattern
 * is fixed when the serializer is built.
 */
package app.crawler;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DoubleFormatSerializer implements JsonSerializer {

    private NumberFormat numberFormat;
    
    public DoubleFormatSerializer() {
        // The default pattern gives 1234.5 as "1,234.50" and 0.5 as ".50".
        this("#,###.00");
    }
    
    public DoubleFormatSerializer(String format) {
        this.numberFormat = new DecimalFormat(format);
    }

    public final JsonElement serializeDouble(Double t, Type type,
            SerializationContext jsc) {
        String strValue = this.numberFormat.format(t);
        return new ValuePrimitive(strValue);
    }

    @Override
    public JsonElement serialize(Object src, Type type,
            SerializationContext jsc) {
        // Any src that is not a Double fails here with a ClassCastException.
        return serializeDouble((Double) src, type, jsc);
    }

}
