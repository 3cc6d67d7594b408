package com.evsaro.common.datastore;

import java.io.Serializable;

public final class BitBuffer implements Serializable {
	private static final long serialVersionUID = 4256815929938689378L;
	private byte[] bytes;
	/**
	 * Kept apart from bytes; the setters never check it against the array length.
	 */
	private int bitCount = 0;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public int getBitCount() {
		return bitCount;
	}

	public void setBitCount(int bitCount) {
		this.bitCount = bitCount;
	}

	@Override
	public String toString() {
		return "bits count:" + this.bitCount;
	}
}
