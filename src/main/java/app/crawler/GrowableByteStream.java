package app.crawler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * In-memory output buffer that grows on demand; multi-byte numbers are written big-endian, high
 * byte first.
 */
final class GrowableByteStream extends OutputStream {

    private byte buf[];
    private int count;

    public GrowableByteStream() {
        // Starts with room for 32 bytes; ensureCapacity grows the array as writes need it.
        this(32);
    }

    public GrowableByteStream(int size) {
        this.buf = new byte[size];
        this.count = 0;
    }

    public int getCount() {
        return this.count;
    }

    public int getByteCount() {
        return this.count;
    }

    /**
     * Reserves len bytes without writing them, so a later setByte, setShort or setInt can fill
     * them in at their absolute position.
     */
    public void advance(int len) {
        ensureCapacity(len);
        count += len;
    }
    
    @Override
    public void write(byte[] data) {
    	write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int off, int len) {
        ensureCapacity(len);
        System.arraycopy(data, off, buf, count, len);
        count += len;
    }

    @Override
    public void write(int b) {
        ensureCapacity(1);
        int oldCount = count;
        buf[oldCount] = (byte) b;
        count = oldCount + 1;
    }

    /**
     * Only the low 16 bits of s are kept, e.g. 0x1234 is written as 0x12 then 0x34.
     */
    public void writeShort(int s) {
        ensureCapacity(2);
        int oldCount = count;
        buf[oldCount] = (byte) (s >>> 8);
        buf[oldCount + 1] = (byte) s;
        count = oldCount + 2;
    }

    public void writeInt(int i) {
        ensureCapacity(4);
        int oldCount = count;
        buf[oldCount] = (byte) (i >>> 24);
        buf[oldCount + 1] = (byte) (i >>> 16);
        buf[oldCount + 2] = (byte) (i >>> 8);
        buf[oldCount + 3] = (byte) i;
        count = oldCount + 4;
    }

    public void writeLong(long i) {
        ensureCapacity(8);
        int oldCount = count;
        buf[oldCount] = (byte) (i >>> 56);
        buf[oldCount + 1] = (byte) (i >>> 48);
        buf[oldCount + 2] = (byte) (i >>> 40);
        buf[oldCount + 3] = (byte) (i >>> 32);
        buf[oldCount + 4] = (byte) (i >>> 24);
        buf[oldCount + 5] = (byte) (i >>> 16);
        buf[oldCount + 6] = (byte) (i >>> 8);
        buf[oldCount + 7] = (byte) i;
        count = oldCount + 8;
    }

    /**
     * Stores the raw IEEE 754 bit pattern as four big-endian bytes.
     */
    public void writeFloat(float v) {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * Writes a string to the underlying output stream using modified UTF-8 encoding in a machine-independent manner.
     */
    public void writeUTF(String s) {
        // The two-byte length prefix holds sLen on the fast path, which is right only while every
        // character encodes as one byte.
        final int sLen = s.length();
        int pos = count;
        ensureCapacity(sLen + 2);

        // optimized loop, assuming the next sLen bytes are ascii characters
        final byte[] buffer = buf;
        buffer[pos++] = (byte) (sLen >>> 8);
        buffer[pos++] = (byte) sLen;
        for (int i = 0; i < sLen; i++) {
            char c = s.charAt(i);
            // Character 0 is left out because modified UTF-8 encodes it in two bytes.
            if (1 <= c && c <= 127) {
                buffer[pos++] = (byte) c;
            } else {
                // can't use optimization
                encodeUtf8Tail(s, sLen, i);
                // count is not advanced on this path; encodeUtf8Tail rewrites the length prefix
                // and sets count itself.
                return;
            }
        }

        count = pos;
    }

    /**
     * Finishes a modified UTF-8 write from index offset. Every earlier character was in the range
     * 1 to 127.
     */
    private void encodeUtf8Tail(String s, final int sLen, int offset) {
        // check to see if we need to grow the buffer
        int size = sLen;
        for (int i = offset; i < sLen; i++) {
            int c = s.charAt(i);
            // Surrogate halves land here and are encoded one by one as three bytes each, not as a
            // four-byte sequence.
            if (c > 2047) {
                // 3 byte value
                size += 2;

            } else if (c == 0 || c > 127) {
                // 2 byte value
                size++;
            }
        }

        // The byte length must fit the unsigned two-byte prefix.
        if (size > 65535) {
            throw new RuntimeException("encoded string too long: " + sLen + size + " bytes");
        }

        this.ensureCapacity(size + 2);

        int pos = count;
        final byte[] buffer = buf;
        // write number of bytes
        buffer[pos] = (byte) (size >>> 8);
        buffer[pos + 1] = (byte) size;
        // Skips the length field and the offset single-byte characters in front of the first
        // multi-byte one.
        pos += 2 + offset;
        for (int j = offset; j < sLen; j++) {
            int c = s.charAt(j);
            if (1 <= c && c <= 127) {
                buffer[pos++] = (byte) c;
            } else if (c > 2047) {
                buffer[pos] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                buffer[pos + 1] = (byte) (0x80 | ((c >> 6) & 0x3F));
                buffer[pos + 2] = (byte) (0x80 | ((c) & 0x3F));
                pos += 3;
            } else {
                // Covers character 0 and 128 to 2047, e.g. 0 becomes 0xC0 0x80.
                buffer[pos] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                buffer[pos + 1] = (byte) (0x80 | ((c) & 0x3F));
                pos += 2;
            }
        }
        this.count = pos;
    }

    /**
     * The set methods overwrite bytes at an absolute position without growing the buffer or moving
     * count, so pos must lie inside the array.
     */
    public void setByte(int pos, int value) {
        buf[pos] = (byte) value;
    }

    public void setShort(int pos, int value) {
        buf[pos] = (byte) (value >>> 8);
        buf[pos + 1] = (byte) value;
    }

    public void setInt(int pos, int value) {
        buf[pos] = (byte) (value >>> 24);
        buf[pos + 1] = (byte) (value >>> 16);
        buf[pos + 2] = (byte) (value >>> 8);
        buf[pos + 3] = (byte) value;
    }

    /**
     * Creates a newly allocated byte array. Its size is the current size of this stream and the valid contents of the buffer have been copied into it.
     * 
     * @return the current contents of this output stream, as a byte array.
     */
    public byte[] toByteArray() {
        // The returned array is a separate copy of exactly count bytes, so later writes do not
        // change it.
        byte[] buf2 = new byte[count];
        System.arraycopy(buf, 0, buf2, 0, count);
        return buf2;
    }

    /**
     * Writes the complete contents of this byte array output stream to the specified output stream argument, as if by calling the output stream's write method using <code>out.write(buf, 0,
     * count)</code>.
     * 
     * @param out
     *            the output stream to which to write the data.
     * @exception IOException
     *                if an I/O error occurs.
     */
    public void writeTo(OutputStream out) throws IOException {
        // Passes the internal array directly; only the first count bytes are written.
        out.write(buf, 0, count);
    }

    /**
     * Grows the buffer so that delta more bytes fit.
     */
    public void ensureCapacity(int delta) {
        // Doubles the array, or grows to exactly newCount when doubling is not enough, e.g. length
        // 32, count 30, delta 100 gives 130. Only the first count bytes are copied.
        int newCount = count + delta;
        if (newCount > buf.length) {
            int newLen = buf.length << 1;
            byte[] newBuf = new byte[newLen > newCount ? newLen : newCount];
            System.arraycopy(buf, 0, newBuf, 0, count);
            buf = newBuf;
        }
    }
}
