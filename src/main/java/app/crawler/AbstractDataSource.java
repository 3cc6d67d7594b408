/*
 * Abstract reader that subclasses implement to pull typed values (numbers, strings, names,
 * objects, arrays, byte streams, readers) from an underlying source, with a few write-side hooks.
 * Most methods are abstract, and hooks such as onStreamOpened, flush, finishRead, flushBuffer and
 * reset do nothing here. The base class keeps only two pieces of state: a resolver that callers
 * set and read back, and a lazily created byte buffer that copyTo reuses. copyTo and readXml are
 * the only concrete methods with behaviour, and copyTo works purely through the subclass's
 * readStream.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import org.w3c.dom.Node;

public abstract class AbstractDataSource {
    /**
     * Only stored and returned by the accessors; nothing in this class reads it.
     */
    private DataResolver resolver;
    /**
     * Scratch buffer owned by this instance and kept between copyTo calls, so repeated copies
     * allocate it only once.
     */
    private byte[] buffer;
    
    public void onStreamOpened(InputStream is) {
    }
    
    public abstract String getContentType();

    public void setResolver(DataResolver resolver)
    {
        this.resolver = resolver;
    }

    public DataResolver getResolver()
    {
        return resolver;
    }

    public void setSerializer(EncoderFactory serializer) {
    }

    public abstract int readSmallInt() throws IOException;

    public void flush() throws IOException
    {
    }

    public abstract String readString() throws IOException;

    public abstract String readName() throws IOException;

    /**
     * Default reports -1 for sources that cannot look ahead at the next value's type.
     */
    public int peekType() throws IOException
    {
        return -1;
    }

    public abstract void readNull() throws IOException;

    public abstract void endArray() throws IOException;

    @SuppressWarnings( { "unchecked" })
    public abstract Object readObject(Class type) throws Throwable;

    public abstract void beginObject() throws Throwable;

    public void finishRead() throws Throwable
    {
        
    }
    
    public abstract void skipValue() throws IOException;

    public abstract boolean readBoolean() throws IOException;

    public abstract void beginArray() throws IOException;

    public abstract int readInt() throws IOException;

    public abstract long readLong() throws IOException;

    public abstract double readDouble() throws IOException;

    public abstract long readTimestamp() throws IOException;

    public abstract String readText() throws IOException;

    public Node readXml() throws IOException
    {
        // Unsupported unless overridden; the exception message names the concrete subclass.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public abstract Reader readReader() throws IOException;

    public abstract InputStream readStream() throws IOException;

    public boolean copyTo(OutputStream os) throws IOException
    {
        InputStream is = readStream();
        
        // A null stream means there is nothing to copy, reported as false rather than as an
        // exception.
        if (is == null) {
            return false;
        }
        
        if (buffer == null) {
            // 256 bytes per read, so a 1000-byte stream is moved in four reads: 256, 256, 256 and
            // 232.
            buffer = new byte[256];
        }
        
        try {
            int len;

            // The loop ends when read returns -1 at end of stream, and also if it returns 0.
            while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, len);
            }
            
            return true;
        }
        finally {
            // The input stream is closed even when a write fails; the output stream is left open
            // and unflushed for the caller.
            is.close();
        }
    }
    
    public abstract byte[] readBytes() throws IOException;

    @SuppressWarnings( { "unchecked" })
    public abstract Object readAs(Class type) throws IOException;

    public abstract Object readValue() throws IOException;

    public abstract Object readRaw() throws IOException;
    
    public abstract Object readKeyObject() throws IOException;
    
    public abstract int indexOf(Object m) throws IOException;
    
    public abstract void writeAt(int position, Object value) throws IOException;

    public void flushBuffer()
    {
    }

    public abstract int readArrayLength() throws IOException;

    public abstract int readFieldCount() throws IOException;

    public abstract int readOffset() throws IOException;
    
    public abstract String readUrl() throws IOException;
    
    public abstract boolean hasMore() throws IOException;

    public abstract void writeEnd() throws IOException;

    public abstract void writeBegin() throws IOException;

    public abstract void close() throws IOException;

    public void reset() throws IOException
    {
    }
}
