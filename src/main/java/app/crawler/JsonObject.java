package app.crawler;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type in JSON. An object can have zero or more,
 * name/value pairs where the names are {@link String} objects and the values
 * are arbitrary {@link JsonElement} objects. The member elements can be of the
 * same or different types.
 */
public final class JsonObject extends JsonElement {
	/**
	 * Member order is whatever OrderedMap keeps, and entrySet exposes it.
	 */
	private final OrderedMap<String, JsonElement> members;

	/**
	 * Creates an empty JsonObject.
	 */
	public JsonObject() {
		members = new OrderedMap<String, JsonElement>();
	}

	/**
	 * Each value goes through copy(), so nested objects and arrays are duplicated rather than
	 * shared between the two objects.
	 */
	JsonObject deepCopy() {
		JsonObject result = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : members.entrySet())
			result.put(entry.getKey(), entry.getValue().copy());
		return result;
	}

	/**
	 * Adds a member, which is a name-value pair, to self. The name must be a
	 * String, but the value can be an arbitrary {@link JsonElement}, thereby
	 * allowing you to build a full tree of JsonElements rooted at this node.
	 * 
	 * @param property
	 *            name of the member.
	 * @param value
	 *            the member object.
	 */
	public void put(String property, JsonElement value) {
		// A null value is stored as JsonNull.INSTANCE. The member still exists for hasMember, and
		// get returns JsonNull rather than null.
		if (value == null)
			value = JsonNull.INSTANCE;
		members.put(property, value);
	}

	/**
	 * Removes the {@code property} from this {@link JsonObject}.
	 * @param property name of the member that should be removed.
	 * @return the {@link JsonElement} object that is being removed.
	 */
	public JsonElement remove(String property) {
		return members.remove(property);
	}

	/**
	 * Convenience method to add a primitive member. The specified value is
	 * converted to a ValuePrimitive of type String.
	 * 
	 * @param property
	 *            name of the member.
	 * @param value
	 *            the string value associated with the member.
	 */
	public void putString(String property, String value) {
		put(property, wrap(value));
	}

	/**
	 * Convenience method to add a primitive member. The specified value is
	 * converted to a ValuePrimitive of type Number.
	 * 
	 * @param property
	 *            name of the member.
	 * @param value
	 *            the number value associated with the member.
	 */
	public void putNumber(String property, Number value) {
		put(property, wrap(value));
	}

	/**
	 * Convenience method to add a boolean member. The specified value is
	 * converted to a ValuePrimitive of type Boolean.
	 * 
	 * @param property
	 *            name of the member.
	 * @param value
	 *            the boolean value associated with the member.
	 */
	public void putBoolean(String property, Boolean value) {
		put(property, wrap(value));
	}

	/**
	 * Convenience method to add a char member. The specified value is converted
	 * to a ValuePrimitive of type Character.
	 * 
	 * @param property
	 *            name of the member.
	 * @param value
	 *            the char value associated with the member.
	 */
	public void putCharacter(String property, Character value) {
		put(property, wrap(value));
	}

	/**
	 * Shared by the put helpers, so a null String, Number, Boolean or Character becomes JsonNull
	 * instead of an empty primitive.
	 */
	private JsonElement wrap(Object value) {
		return value == null ? JsonNull.INSTANCE : new ValuePrimitive(value);
	}

	/**
	 * Returns a set of members of this object. The set is ordered, and the
	 * order is in which the elements were added.
	 * 
	 * @return a set of members of this object.
	 */
	public Set<Map.Entry<String, JsonElement>> entrySet() {
		// Returned straight from the backing map.
		return (members.entrySet());
	}

	/**
	 * Returns true if this object has the specified member name.
	 * 
	 * @param memberName
	 *            member name to check for.
	 * @return true if the object has the specified member name.
	 */
	public boolean hasMember(String memberName) {
		return members.containsKey(memberName);
	}

	/**
	 * Returns the member with specified name.
	 * 
	 * @param memberName
	 *            the name of the member that will be returned
	 * @return the member matching {@code memberName} if one exists
	 */
	public JsonElement get(String memberName) {
		return members.get(memberName);
	}

	/**
	 * convenience method to get the specified member as a ValuePrimitive. If no
	 * such member exists, this returns null.
	 * 
	 * @param memberName
	 *            the name of the member being retrieved.
	 * @return the ValuePrimitive corresponding to the specified member.
	 */
	public ValuePrimitive getPrimitive(String memberName) {
		// A missing name gives null. A member of another type, including one stored as JsonNull,
		// throws ClassCastException.
		return (ValuePrimitive) members.get(memberName);
	}

	/**
	 * convenience method to get the specified member as a ValueList. If no such
	 * member exists, this returns null.
	 * 
	 * @param memberName
	 *            the name of the member being retrieved.
	 * @return the ValueList corresponding to the specified member.
	 */
	public ValueList getArray(String memberName) {
		// Same casting rule: a missing name gives null and a non-array member throws.
		return (ValueList) members.get(memberName);
	}

	/**
	 * convenience method to get the specified member as a JsonObject. If no such
	 * member exists, this returns null.
	 * 
	 * @param memberName
	 *            the name of the member being retrieved.
	 * @return the JsonObject corresponding to the specified member.
	 */
	public JsonObject getObject(String memberName) {
		// Same casting rule: a missing name gives null and a non-object member throws.
		return (JsonObject) members.get(memberName);
	}

	/**
	 * equals and hashCode both come only from members, which keeps them consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return (o == this)
				|| (o instanceof JsonObject && ((JsonObject) o).members
						.equals(members));
	}

	@Override
	public int hashCode() {
		return members.hashCode();
	}

	@Override
	JsonElement copy() {
		return deepCopy();
	}
}
