/*
 * Converts java.sql.Date values to and from JSON strings, with JSON null and Java null mapping to
 * each other in both directions. FACTORY supplies this adapter only when the requested raw type is
 * exactly java.sql.Date and returns null for every other type. The untyped read and write delegate
 * to the date methods, which are synchronized so that one SimpleDateFormat instance can be shared.
 */
package app.crawler;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 将java.sql.Date 按 "MMM d, yyyy" 格式与字符串互相转化
 */
public final class DateTypeAdapter extends JsonAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == java.sql.Date.class ? (JsonAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat is not thread-safe, so both methods that use it lock this adapter. The
     * month abbreviation follows the JVM default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    public synchronized Date readDate(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            long utilDate = dateFormat.parse(in.nextString()).getTime();
            return new java.sql.Date(utilDate);
        } catch (ParseException e) {
            // Text that does not match the pattern surfaces as InvalidJsonException wrapping the
            // ParseException.
            throw new InvalidJsonException(e);
        }
    }

    public synchronized void writeDate(JsonStreamWriter out, Date value) throws IOException {
        out.stringValue(value == null ? null : dateFormat.format(value));
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readDate(in);
    }

    @Override
    public void write(JsonStreamWriter out, Object value) throws IOException {
        writeDate(out, (Date) value);
    }
}
