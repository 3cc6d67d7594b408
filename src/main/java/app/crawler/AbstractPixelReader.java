package app.crawler;

/**
 * Abstract superclass containing utility methods for reading pixels.
 *
 */
abstract public class AbstractPixelReader {

	final static byte MODE_0 = (byte) 0;

	final static byte MODE_1 = (byte) 1;

	final static byte MODE_2 = (byte) 2;

	final static int SHIFT_3 = 3;

	/**
	 * (1 << 3) - 1 = 7: picks one of the eight 4-bit slots in an int.
	 */
	final static int MASK_3BIT = (1 << SHIFT_3) - 1;

	final static int SHIFT_2 = 2;

	/**
	 * (1 << (2 << 1)) - 1 = (1 << 4) - 1 = 15: keeps one 4-bit value.
	 */
	final static int MASK_4BIT = (1 << (SHIFT_2 << 1)) - 1;

	/**
	 * Constructor.
	 */
	AbstractPixelReader() {
	}

	/**
	 * Get the encoding format.
	 * 
	 * @return the format.
	 */
	abstract public String getFormat();

	/**
	 * Get the image width.
	 * 
	 * @return the width.
	 */
	abstract public int getWidth();

	/**
	 * Get the palette array.
	 * 
	 * @return the array.
	 */
	abstract public int[] getPalette();

	/**
	 * Get the pixel array.
	 * 
	 * @return the array.
	 */
	abstract public int[] getPixels();

	/**
	 * Is the pixel data packed or not.
	 * 
	 * @return true for packed.
	 */
	abstract public boolean isPacked();

	/**
	 * Reads a 4-bit entry of the pixel array at the index y * width plus the
	 * 4-bit palette entry for x.
	 * 
	 * @param x the palette index.
	 * @param y the row.
	 * @return the pixel.
	 */
	public static byte readPixel(AbstractPixelReader v, byte x, byte y) {
		// Nibble i lives in int i >> 3 at bit (i & 7) * 4; x = 13 reads palette int 1, bits 20-23.
		// The row offset plus that nibble is masked to 0-255 before the same lookup is applied to
		// the pixels.
		return (byte) (0xff & (v.getPixels()[(y * v.getWidth()
				+ (v.getPalette()[(x & 0xff) >> SHIFT_3] >> ((x & MASK_3BIT) << SHIFT_2) & MASK_4BIT) & 0xff) >> SHIFT_3] >> ((y
				* v.getWidth() + (v.getPalette()[(x & 0xff) >> SHIFT_3] >> ((x & MASK_3BIT) << SHIFT_2) & MASK_4BIT) & 0xff & MASK_3BIT) << SHIFT_2)
				& MASK_4BIT));
	}
}
