/** Stand-in for the byte helpers of the outside bytecode library the fragment copies: big-endian u2. */
package app.crawler;

public class ByteUtil {
    public static int readU16(byte[] code, int index) {
        return ((code[index] & 0xff) << 8) | (code[index + 1] & 0xff);
    }

    public static void writeU16(int value, byte[] code, int index) {
        code[index] = (byte) (value >>> 8);
        code[index + 1] = (byte) value;
    }
}
