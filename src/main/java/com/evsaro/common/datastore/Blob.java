/*
 * Wraps a byte array with value equality on its contents.
 */
package com.evsaro.common.datastore;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A block of bytes, stored whole in one field.
 */
public final class Blob implements Serializable {

	private static final long serialVersionUID = 6210713401925622518L;

	private byte[] bytes;

	public Blob(byte[] bytes) {
		// The array is kept as given, not copied, so later changes to it change this blob and its
		// hash.
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Blob && Arrays.equals(bytes, ((Blob) obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
