/**
 * Stand-in for the missing tree node of the Gson-shaped JSON engine (Gson's JsonElement; callers also call it
 * JsonItem). The fragment subclasses override two accessor families (as* in ValueList, the renamed ones in
 * ValuePrimitive); both are declared here and delegate to each other, and callers read through getAs*.
 */
package app.crawler;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class JsonElement {

	public boolean isJsonArray() {
		return this instanceof ValueList;
	}

	public boolean isJsonObject() {
		return this instanceof JsonObject;
	}

	public boolean isJsonPrimitive() {
		return this instanceof ValuePrimitive;
	}

	public boolean isJsonNull() {
		return this instanceof JsonNull;
	}

	public ValuePrimitive getAsJsonPrimitive() {
		if (isJsonPrimitive())
			return (ValuePrimitive) this;
		throw new IllegalStateException("Not a JSON primitive: " + getClass().getSimpleName());
	}

	public Number getAsNumber() {
		return asNumber();
	}

	public String getAsString() {
		return asString();
	}

	public boolean getAsBoolean() {
		return asBoolean();
	}

	public Number asNumber() {
		return getNumber();
	}

	public String asString() {
		return getString();
	}

	public double asDouble() {
		return doubleValue2();
	}

	public BigDecimal asBigDecimal() {
		return getBigDecimal();
	}

	public BigInteger asBigInteger() {
		return getBigInteger();
	}

	public float asFloat() {
		return floatValue2();
	}

	public long asLong() {
		return longValue2();
	}

	public int asInt() {
		return intValue2();
	}

	public byte asByte() {
		return byteValue2();
	}

	public char asChar() {
		return charValue();
	}

	public short asShort() {
		return shortValue2();
	}

	public boolean asBoolean() {
		return booleanValue();
	}

	public Number getNumber() {
		throw unsupported();
	}

	public String getString() {
		throw unsupported();
	}

	Boolean getBoolean() {
		throw unsupported();
	}

	public boolean booleanValue() {
		throw unsupported();
	}

	public BigDecimal getBigDecimal() {
		throw unsupported();
	}

	public BigInteger getBigInteger() {
		throw unsupported();
	}

	public char charValue() {
		throw unsupported();
	}

	public double doubleValue2() {
		throw unsupported();
	}

	public float floatValue2() {
		throw unsupported();
	}

	public long longValue2() {
		throw unsupported();
	}

	public short shortValue2() {
		throw unsupported();
	}

	public int intValue2() {
		throw unsupported();
	}

	public byte byteValue2() {
		throw unsupported();
	}

	JsonElement asJsonElement() {
		return this;
	}

	/** Containers return a deep copy; primitives and null are immutable and return themselves. */
	JsonElement copy() {
		return asJsonElement();
	}

	private UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException(getClass().getSimpleName());
	}
}
