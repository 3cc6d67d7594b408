/*
 * Wraps a string with value equality; a null value is allowed.
 */
package com.evsaro.common.datastore;

import java.io.Serializable;

/**
 * A long text value, stored whole in one field.
 */
public final class Text implements Serializable {

	private static final long serialVersionUID = -8389037235415462280L;

	private String value;

	public Text(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Text)) {
			return false;
		}
		String other = ((Text) obj).value;
		// Two Texts that both hold null are equal, which matches the zero hash below.
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		// Returns the raw value, which may be null.
		return value;
	}
}
