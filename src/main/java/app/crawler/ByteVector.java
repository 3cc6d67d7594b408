package app.crawler;

/**
 * A dynamically extensible vector of bytes.
 */
class ByteVector implements Cloneable {
    /**
     * The content of this vector.
     */
    private byte[] data;

    /**
     * The length of this vector.
     */
    private int length;

    /**
     * Constructs a new {@link ByteVector ByteVector} with a default initial
     * size.
     */
    public ByteVector() {
        // The initial capacity is 64 bytes and the length starts at 0.
        data = new byte[64];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ByteVector bv = (ByteVector) super.clone();
        // The array is copied, so a clone and its original never share written bytes.
        bv.data = (byte[]) data.clone();
        return bv;
    }

    /**
     * Returns the length of this vector.
     *
     * @return the length of this vector.
     */
    public final int getLength() {
        return length;
    }

    /**
     * Returns a copy of the byte array of this vector.
     *
     * @return a copy of the byte array of this vector.
     */
    public final byte[] toByteArray() {
        byte[] b = new byte[length];

        // Only the first length bytes are copied; spare capacity is left out.
        System.arraycopy(data, 0, b, 0, length);

        return b;
    }

    /**
     * Returns the byte at the given offset.
     *
     * @return the byte at the given offset.
     */
    public int getByte(int offset) {
        // Bounds are checked against length, not capacity. Bytes reserved but not yet written read
        // as zero.
        if (offset < 0 || length <= offset)
            throw new ArrayIndexOutOfBoundsException(offset);

        return data[offset];
    }

    /**
     * Sets the byte at the given offset.
     */
    public void setByte(int offset, int value) {
        if (offset < 0 || length <= offset)
            throw new ArrayIndexOutOfBoundsException(offset);

        // Only the low 8 bits of value are kept.
        data[offset] = (byte) value;
    }

    /**
     * Puts a byte into this vector. The vector is automatically enlarged if
     * necessary.
     *
     * @param code a byte.
     */
    public void putByte(int code) {
        growBy(1);
        // growBy has already advanced length, so the new byte goes at length - 1.
        data[length - 1] = (byte) code;
    }

    /**
     * Puts two bytes into this vector. The vector is automatically enlarged if
     * necessary.
     *
     * @param b1 a byte.
     * @param b2 another byte.
     */
    public void putShort(int b1, int b2) {
        growBy(2);
        // Bytes are stored in argument order, b1 first.
        data[length - 2] = (byte) b1;
        data[length - 1] = (byte) b2;
    }

    /**
     * Puts four bytes into this vector. The vector is automatically enlarged if
     * necessary.
     *
     * @param b1 a byte.
     * @param b2 another byte.
     * @param b3 another byte.
     * @param b4 another byte.
     */
    public void putInt(int b1, int b2, int b3, int b4) {
        growBy(4);
        data[length - 4] = (byte) b1;
        data[length - 3] = (byte) b2;
        data[length - 2] = (byte) b3;
        data[length - 1] = (byte) b4;
    }

    /**
     * Enlarge this vector of bytes.
     *
     * @param length the number of bytes to add.
     */
    public void growBy(int length) {
        if (this.length + length > data.length) {
            // Capacity doubles, or grows to the exact need when doubling is too small. At length
            // 64, adding 1 gives 128. At length 10, adding 100 gives 110.
            int newSize = this.length << 1;
            if (newSize < this.length + length)
                newSize = this.length + length;
            byte[] newBuf = new byte[newSize];
            System.arraycopy(data, 0, newBuf, 0, this.length);
            data = newBuf;
        }
        this.length += length;
    }
}
