/*
 * A JSON array node holding an ordered list of elements that may repeat. add stores a null value
 * as JsonNull. Each scalar conversion works only on a one-element array, unwrapping to that
 * element, and throws IllegalStateException otherwise. Equality and hash code follow the list
 * contents in order.
 */
package app.crawler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ValueList extends JsonElement implements Iterable<JsonElement> {
	
	private final List<JsonElement>  items = new ArrayList<JsonElement>();

	/**
	 * Builds a new array from each element's own copy(), so the result shares no element objects
	 * with this one.
	 */
	ValueList deepCopy() {
		ValueList result = new ValueList();
		for (JsonElement element : items) {
			result.add(element.copy());
		}
		return result;
	}
	
	/**
	 * Adds the specified value to self.
	 *
	 * @param value the value to be added to self.
	 */
	public void add(JsonElement value) {
		if (value == null) {
			value = JsonNull.INSTANCE;
		}
		items.add(value);
	}

	public void addAll(ValueList array) {
		// Adds the same element objects rather than copies, so a nested element changed later
		// shows in both arrays.
		items.addAll(array.items);
	}

	public JsonElement set(int index, JsonElement element) {
		// Unlike add, stores the given element as is, including null, and returns the one it
		// replaced.
		return items.set(index, element);
	}

	public boolean remove(JsonElement element) {
		// Matches by equals, so the first element equal in content is removed, not necessarily the
		// same object.
		return items.remove(element);
	}

	public JsonElement removeAt(int index) {
		// Later elements shift down one index; an out-of-range index throws
		// IndexOutOfBoundsException.
		return items.remove(index);
	}

	public boolean contains(JsonElement element) {
		return items.contains(element);
	}

	public int size() {
		return items.size();
	}

	public Iterator<JsonElement> iterator() {
		return items.iterator();
	}

	public JsonElement get(int i) {
		return items.get(i);
	}
	
	@Override
	public Number asNumber() {
		// An array holding just 5 returns that element's number; an empty or two-element array
		// throws.
		if (items.size() == 1) {
			return items.get(0).asNumber();
		}
		throw new IllegalStateException();
	}

	@Override
	public String asString() {
		if (items.size() == 1) {
			return items.get(0).asString();
		}
		throw new IllegalStateException();
	}

	@Override
	public double asDouble() {
		if (items.size() == 1) {
			return items.get(0).asDouble();
		}
		throw new IllegalStateException();
	}

	@Override
	public BigDecimal asBigDecimal() {
		if (items.size() == 1) {
			return items.get(0).asBigDecimal();
		}
		throw new IllegalStateException();
	}

	@Override
	public BigInteger asBigInteger() {
		if (items.size() == 1) {
			return items.get(0).asBigInteger();
		}
		throw new IllegalStateException();
	}

	@Override
	public float asFloat() {
		if (items.size() == 1) {
			return items.get(0).asFloat();
		}
		throw new IllegalStateException();
	}

	@Override
	public long asLong() {
		if (items.size() == 1) {
			return items.get(0).asLong();
		}
		throw new IllegalStateException();
	}

	@Override
	public int asInt() {
		if (items.size() == 1) {
			return items.get(0).asInt();
		}
		throw new IllegalStateException();
	}

	@Override
	public byte asByte() {
		if (items.size() == 1) {
			return items.get(0).asByte();
		}
		throw new IllegalStateException();
	}
	
	@Override
	public char asChar() {
		if (items.size() == 1) {
			return items.get(0).asChar();
		}
		throw new IllegalStateException();
	}

	@Override
	public short asShort() {
		if (items.size() == 1) {
			return items.get(0).asShort();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean asBoolean() {
		if (items.size() == 1) {
			return items.get(0).asBoolean();
		}
		throw new IllegalStateException();
	}
	
	@Override
	public boolean equals(Object o) {
		// Two arrays are equal when they hold equal elements in the same order, whatever their
		// identity.
		return (o == this) || (o instanceof ValueList && ((ValueList) o).items.equals(items));
	}
	
	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	JsonElement copy() {
		return deepCopy();
	}
}
