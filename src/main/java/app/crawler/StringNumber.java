/*
 * Wraps a numeric string as a Number, parsing it again on each conversion and returning the text
 * unchanged from toString.
 */
package app.crawler;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

public final class StringNumber extends Number {

	private final String value;

	public StringNumber(String value) {
		this.value = value;
	}

	@Override
	public int intValue() {
		// It tries int, then long narrowed to int, then BigDecimal. So "3000000000" keeps only its
		// low 32 bits, and "2.9" truncates to 2.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			try {
				return (int) Long.parseLong(value);
			} catch (NumberFormatException nfe) {
				return new BigDecimal(value).intValue();
			}
		}
	}

	@Override
	public long longValue() {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return new BigDecimal(value).longValue();
		}
	}

	@Override
	public float floatValue() {
		return Float.parseFloat(value);
	}

	@Override
	public double doubleValue() {
		return Double.parseDouble(value);
	}

	@Override
	public String toString() {
		return value;
	}

	// Serialized as a BigDecimal
	private Object writeReplace() throws ObjectStreamException {
		// Streams therefore hold a BigDecimal, and deserializing gives back a BigDecimal rather
		// than a StringNumber.
		return new BigDecimal(value);
	}

}
