package app.crawler;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds one JSON scalar as a Boolean, a Number or a String, and converts between these forms only
 * when an accessor asks for them.
 */
public final class ValuePrimitive extends JsonElement {
	/**
	 * Checked with isAssignableFrom against the runtime class of the value. A boxed argument's
	 * class is never a primitive class, so the boxed entries are the ones that match.
	 */
	private static final Class<?>[] STANDARD_TYPES = new Class<?>[] {     int.class,     long.class,     short.class,     float.class, 
        double.class,     byte.class,     boolean.class,     char.class,   Integer.class,     Long.class,     Short.class,     
     Float.class,   Double.class,     Byte.class,   Boolean.class,     Character.class    };
	private Object value;

	public ValuePrimitive(Boolean bool) {
		setValue(bool);
	}

	public ValuePrimitive(Number number) {
		setValue(number);
	}

	public ValuePrimitive(String string) {
		setValue(string);
	}

	public ValuePrimitive(Character c) {
		setValue(c);
	}

	ValuePrimitive(Object primitive) {
		setValue(primitive);
	}

	ValuePrimitive self() {
		return this;
	}

	/**
	 * A Character is stored as a one-character String, so isString is true for it. Any other
	 * argument must be a Number or a standard type. A null argument reaches target.getClass() in
	 * isStandardType and throws NullPointerException.
	 */
	void setValue(Object primitive) {
		if (primitive instanceof Character) {
			char c = ((Character) primitive).charValue();
			value = String.valueOf(c);
		} else {
			Preconditions.checkArgument(primitive instanceof Number || isStandardType(primitive));
			value = primitive;
		}
	}

	public boolean isBoolean() {
		return value instanceof Boolean;
	}

	@Override
	Boolean getBoolean() {
		return (Boolean) value;
	}

	public boolean isNumber() {
		return value instanceof Number;
	}

	@Override
	public Number getNumber() {
		// A String value is wrapped in a StringNumber here instead of being parsed.
		return value instanceof String ? new StringNumber((String) value) : (Number) value;
	}

	public boolean isString() {
		return value instanceof String;
	}

	@Override
	public String getString() {
		// Numbers and booleans are rendered with toString, so Integer 5 gives "5" and Boolean.TRUE
		// gives "true".
		if (isNumber()) {
			return getNumber().toString();
		} else if (isBoolean()) {
			return getBoolean().toString();
		} else {
			return (String) value;
		}
	}

	@Override
	public boolean booleanValue() {
		if (isBoolean()) {
			return getBoolean().booleanValue();
		} else {
			// parseBoolean returns true only for "true" in any case, so a number such as 1 yields
			// false.
			return Boolean.parseBoolean(getString());
		}
	}

	@Override
	public double doubleValue2() {
		// A number narrows through the Number methods, and a string is parsed. The other numeric
		// accessors follow the same pattern, so intValue2 turns 3.7 into 3 but throws
		// NumberFormatException on the string "3.7".
		return isNumber() ? getNumber().doubleValue() : Double.parseDouble(getString());
	}

	@Override
	public BigDecimal getBigDecimal() {
		// Any non-BigDecimal value is rebuilt from its text, so a Boolean value throws
		// NumberFormatException.
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	@Override
	public BigInteger getBigInteger() {
		return value instanceof BigInteger ? (BigInteger) value : new BigInteger(value.toString());
	}

	@Override
	public float floatValue2() {
		return isNumber() ? getNumber().floatValue() : Float.parseFloat(getString());
	}

	@Override
	public long longValue2() {
		return isNumber() ? getNumber().longValue() : Long.parseLong(getString());
	}

	@Override
	public short shortValue2() {
		return isNumber() ? getNumber().shortValue() : Short.parseShort(getString());
	}

	@Override
	public int intValue2() {
		return isNumber() ? getNumber().intValue() : Integer.parseInt(getString());
	}

	@Override
	public byte byteValue2() {
		return isNumber() ? getNumber().byteValue() : Byte.parseByte(getString());
	}

	@Override
	public char charValue() {
		// An empty string has no first character and throws StringIndexOutOfBoundsException.
		return getString().charAt(0);
	}

	private static boolean isStandardType(Object target) {
		if (target instanceof String) {
			return true;
		}
		Class<?> classOfPrimitive = target.getClass();
		for (Class<?> standardPrimitive : STANDARD_TYPES) {
			if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A fixed hash for a null value, matching equals, where two null values are equal.
		if (value == null) {
			return 31;
		}
		// Integral types hash by the double bits of their long value, so Integer 5, Long 5 and
		// Double 5.0 hash alike, matching equals. Other numbers hash by their double bits.
		if (isIntegral(this)) {
			long value = Double.doubleToLongBits(getNumber().longValue());
			return (int) (value ^ (value >>> 32));
		}
		if (value instanceof Number) {
			// Adding 0.0 turns -0.0 into 0.0, so the two zeros hash alike, as equals treats them
			// as equal.
			long value = Double.doubleToLongBits(getNumber().doubleValue() + 0.0);
			return (int) (value ^ (value >>> 32));
		}
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		ValuePrimitive other = (ValuePrimitive) obj;
		if (value == null) {
			return other.value == null;
		}
		// Integral values compare through longValue, so Integer 5 equals Long 5.
		if (isIntegral(this) && isIntegral(other)) {
			return getNumber().longValue() == other.getNumber().longValue();
		}
		if (value instanceof Number && other.value instanceof Number) {
			double thisValue = getNumber().doubleValue();
			double otherValue = other.getNumber().doubleValue();
			// NaN is made equal to NaN here, unlike with ==, so that equals stays reflexive for
			// NaN values.
			return thisValue == otherValue || (Double.isNaN(thisValue) && Double.isNaN(otherValue));
		}
		// Mixed kinds fall through to equals on the stored values, so the String "5" never equals
		// the Integer 5.
		return value.equals(other.value);
	}

	private static boolean isIntegral(ValuePrimitive primitive) {
		if (primitive.value instanceof Number) {
			Number number = (Number) primitive.value;
			// BigDecimal, Double and Float are excluded, so they compare and hash through their
			// double values.
			return number instanceof BigInteger || number instanceof Long || number instanceof Integer
					|| number instanceof Short || number instanceof Byte;
		}
		return false;
	}

	@Override
	JsonElement asJsonElement() {
		return self();
	}

}
