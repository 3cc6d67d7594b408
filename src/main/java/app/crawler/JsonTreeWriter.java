/*
 * Builds an in-memory JSON tree instead of writing text. Each begin call creates a container,
 * attaches it to the current parent through put and pushes it on a stack, and the matching end
 * call pops it. A name call records the key for the next value, so inside an object a name must
 * come right before each value. Once the stack is empty again, get returns the top-level value.
 */
package app.crawler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This writer creates a JsonElement.
 */
public final class JsonTreeWriter extends JsonStreamWriter {
  /**
   * Replacement for a closed writer. This writer should never be needed because
   * this class never attempts to flush or close the output writer.
   */
  private static final java.io.Writer UNWRITABLE_WRITER = new java.io.Writer() {
    @Override
    public void write(char[] buffer, int offset, int counter) {
      throw new AssertionError();
    }
    
    @Override
    public void flush() throws IOException {
      throw new AssertionError();
    }
    
    @Override
    public void close() throws IOException {
      throw new AssertionError();
    }
  };

  /** Added to the top of the stack when this writer is closed. */
  private static final ValuePrimitive CLOSED_SENTINEL = new ValuePrimitive("closed");

  /**
   * The open containers being filled in, either {@link JsonObject} or {@link ValueList}.
   */
  private final List<JsonElement> stack = new ArrayList<JsonElement>();

  /** the name for the next JSON object value. If non-null, the top of the stack is a JsonObject. */
  private String pendingName;

  /** The top level value produced by this writer. */
  private JsonElement product = JsonNull.INSTANCE;

  public JsonTreeWriter() {
    // Output goes into the tree and never to a character stream, so the parent is given a writer
    // that fails if it is ever used.
    super(UNWRITABLE_WRITER);
  }

  /**
   * Returns the top level object produced by this writer.
   */
  public JsonElement get() {
    // Containers still open mean the document is incomplete; after close the sentinel sits on the
    // stack, so get fails from then on as well.
    if (!stack.isEmpty()) {
      throw new IllegalStateException("Expected one JSON element but was " + stack);
    }
    return product;
  }

  private JsonElement peek() {
    // Throws on an empty stack; every caller first checks for that or for a pending name, which
    // implies an open object.
    return stack.get(stack.size() - 1);
  }

  private void put(JsonElement value) {
    if (pendingName != null) {
      // Inside an object a JSON null is dropped unless nulls are serialized, but the pending name
      // is cleared either way, so the next value needs a new name.
      if (!value.isJsonNull() || getSerializeNulls()) {
        JsonObject object = (JsonObject) peek();
        object.put(pendingName, value);
      }
      pendingName = null;
    } else if (stack.isEmpty()) {
      // With nothing open, the value becomes the top-level product; a second top-level value
      // replaces the first.
      product = value;
    } else {
      JsonElement element = peek();
      if (element instanceof ValueList) {
        ((ValueList) element).add(value);
      } else {
        // The top is an object with no pending name, or the closed sentinel, so the value has
        // nowhere to go.
        throw new IllegalStateException();
      }
    }
  }

  @Override
  public JsonStreamWriter beginArray() throws IOException {
    ValueList array = new ValueList();
    // The array is attached to its parent before it is pushed, so put still sees the parent on top
    // rather than the new array.
    put(array);
    stack.add(array);
    return this;
  }

  @Override
  public JsonStreamWriter endArray() throws IOException {
    // An empty stack or a name still waiting for its value makes closing invalid; the top must
    // also be an array rather than an object.
    if (stack.isEmpty() || pendingName != null) {
      throw new IllegalStateException();
    }
    JsonElement element = peek();
    if (element instanceof ValueList) {
      stack.remove(stack.size() - 1);
      return this;
    }
    throw new IllegalStateException();
  }

  @Override
  public JsonStreamWriter beginObject() throws IOException {
    JsonObject object = new JsonObject();
    put(object);
    stack.add(object);
    return this;
  }

  @Override
  public JsonStreamWriter endObject() throws IOException {
    if (stack.isEmpty() || pendingName != null) {
      throw new IllegalStateException();
    }
    JsonElement element = peek();
    if (element instanceof JsonObject) {
      stack.remove(stack.size() - 1);
      return this;
    }
    throw new IllegalStateException();
  }

  @Override
  public JsonStreamWriter name(String name) throws IOException {
    // A name is accepted only directly inside an object, and only once per value.
    if (stack.isEmpty() || pendingName != null) {
      throw new IllegalStateException();
    }
    JsonElement element = peek();
    if (element instanceof JsonObject) {
      pendingName = name;
      return this;
    }
    throw new IllegalStateException();
  }

  @Override
  public JsonStreamWriter stringValue(String value) throws IOException {
    if (value == null) {
      return nullValue();
    }
    put(new ValuePrimitive(value));
    return this;
  }

  @Override
  public JsonStreamWriter nullValue() throws IOException {
    put(JsonNull.INSTANCE);
    return this;
  }

  @Override
  public JsonStreamWriter booleanValue(boolean value) throws IOException {
    put(new ValuePrimitive(value));
    return this;
  }

  @Override
  public JsonStreamWriter doubleValue(double value) throws IOException {
    // Lenient mode lets NaN and infinities through; otherwise they are rejected before anything is
    // added.
    if (!isLenient() && (Double.isNaN(value) || Double.isInfinite(value))) {
      throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
    }
    put(new ValuePrimitive(value));
    return this;
  }

  @Override
  public JsonStreamWriter longValue(long value) throws IOException {
    put(new ValuePrimitive(value));
    return this;
  }

  @Override
  public JsonStreamWriter numberValue(Number value) throws IOException {
    if (value == null) {
      return nullValue();
    }

    if (!isLenient()) {
      // Any Number is tested through its double value, so a Float NaN, for example, is rejected
      // too.
      double d = value.doubleValue();
      if (Double.isNaN(d) || Double.isInfinite(d)) {
        throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
      }
    }

    put(new ValuePrimitive(value));
    return this;
  }

  @Override
  public void flush() throws IOException {
  }

  @Override
  public void close() throws IOException {
    // Closing with containers still open fails; otherwise the sentinel is pushed, so any later
    // write reaches put or peek and throws IllegalStateException.
    if (!stack.isEmpty()) {
      throw new IOException("Incomplete document");
    }
    stack.add(CLOSED_SENTINEL);
  }
}
