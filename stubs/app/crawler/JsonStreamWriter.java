/**
 * Stand-in for the missing JSON text writer of the Gson-shaped JSON engine (Gson's JsonWriter, with stringValue,
 * booleanValue, doubleValue, longValue and numberValue for its value methods). Always strict: one top-level value,
 * no NaN or infinities.
 */
package app.crawler;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

public class JsonStreamWriter implements Closeable, Flushable {
	private static final int EMPTY_ARRAY = 1, NONEMPTY_ARRAY = 2, EMPTY_OBJECT = 3, DANGLING_NAME = 4,
			NONEMPTY_OBJECT = 5, EMPTY_DOCUMENT = 6, NONEMPTY_DOCUMENT = 7;
	private static final String[] REPLACEMENTS = new String[128];
	private static final String[] HTML_SAFE_REPLACEMENTS;
	static {
		for (int i = 0; i < 0x20; i++)
			REPLACEMENTS[i] = String.format("\\u%04x", i);
		REPLACEMENTS['"'] = "\\\"";
		REPLACEMENTS['\\'] = "\\\\";
		REPLACEMENTS['\t'] = "\\t";
		REPLACEMENTS['\b'] = "\\b";
		REPLACEMENTS['\n'] = "\\n";
		REPLACEMENTS['\r'] = "\\r";
		REPLACEMENTS['\f'] = "\\f";
		HTML_SAFE_REPLACEMENTS = REPLACEMENTS.clone();
		for (char c : "<>&='".toCharArray())
			HTML_SAFE_REPLACEMENTS[c] = String.format("\\u%04x", (int) c);
	}

	private final Writer out;
	private int[] stack = new int[32];
	private int stackSize;
	private String indent;
	private String separator = ":";
	private boolean htmlSafe;
	private boolean serializeNulls = true;
	private String deferredName;

	public JsonStreamWriter(Writer out) {
		this.out = Preconditions.requireNonNull(out);
		push(EMPTY_DOCUMENT);
	}

	public final void setIndent(String indent) {
		this.indent = indent.isEmpty() ? null : indent;
		this.separator = indent.isEmpty() ? ":" : ": ";
	}

	public final void setHtmlSafe(boolean htmlSafe) {
		this.htmlSafe = htmlSafe;
	}

	public final void setSerializeNulls(boolean serializeNulls) {
		this.serializeNulls = serializeNulls;
	}

	public boolean getSerializeNulls() {
		return serializeNulls;
	}

	public boolean isLenient() {
		return false;
	}

	public JsonStreamWriter beginArray() throws IOException {
		return open(EMPTY_ARRAY, '[');
	}

	public JsonStreamWriter endArray() throws IOException {
		return close(EMPTY_ARRAY, NONEMPTY_ARRAY, ']');
	}

	public JsonStreamWriter beginObject() throws IOException {
		return open(EMPTY_OBJECT, '{');
	}

	public JsonStreamWriter endObject() throws IOException {
		return close(EMPTY_OBJECT, NONEMPTY_OBJECT, '}');
	}

	public JsonStreamWriter name(String name) throws IOException {
		Preconditions.requireNonNull(name);
		if (deferredName != null || stackSize == 0)
			throw new IllegalStateException();
		deferredName = name;
		return this;
	}

	public JsonStreamWriter stringValue(String value) throws IOException {
		if (value == null)
			return nullValue();
		writeDeferredName();
		beforeValue();
		string(value);
		return this;
	}

	public JsonStreamWriter nullValue() throws IOException {
		if (deferredName != null) {
			if (!serializeNulls) {
				deferredName = null;
				return this;
			}
			writeDeferredName();
		}
		return raw("null");
	}

	public JsonStreamWriter booleanValue(boolean value) throws IOException {
		writeDeferredName();
		return raw(value ? "true" : "false");
	}

	public JsonStreamWriter doubleValue(double value) throws IOException {
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
		writeDeferredName();
		return raw(Double.toString(value));
	}

	public JsonStreamWriter longValue(long value) throws IOException {
		writeDeferredName();
		return raw(Long.toString(value));
	}

	public JsonStreamWriter numberValue(Number value) throws IOException {
		if (value == null)
			return nullValue();
		String string = value.toString();
		if (string.equals("NaN") || string.endsWith("Infinity"))
			throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
		writeDeferredName();
		return raw(string);
	}

	public void flush() throws IOException {
		if (stackSize == 0)
			throw new IllegalStateException("JsonStreamWriter is closed.");
		out.flush();
	}

	public void close() throws IOException {
		out.close();
		if (stackSize > 1 || stackSize == 1 && stack[0] != NONEMPTY_DOCUMENT)
			throw new IOException("Incomplete document");
		stackSize = 0;
	}

	private JsonStreamWriter raw(String text) throws IOException {
		beforeValue();
		out.write(text);
		return this;
	}

	private JsonStreamWriter open(int empty, char bracket) throws IOException {
		writeDeferredName();
		beforeValue();
		push(empty);
		out.write(bracket);
		return this;
	}

	private JsonStreamWriter close(int empty, int nonempty, char bracket) throws IOException {
		int context = peek();
		if (context != nonempty && context != empty)
			throw new IllegalStateException("Nesting problem.");
		if (deferredName != null)
			throw new IllegalStateException("Dangling name: " + deferredName);
		stackSize--;
		if (context == nonempty)
			newline();
		out.write(bracket);
		return this;
	}

	private void push(int scope) {
		if (stackSize == stack.length)
			stack = Arrays.copyOf(stack, stackSize * 2);
		stack[stackSize++] = scope;
	}

	private int peek() {
		if (stackSize == 0)
			throw new IllegalStateException("JsonStreamWriter is closed.");
		return stack[stackSize - 1];
	}

	private void writeDeferredName() throws IOException {
		if (deferredName == null)
			return;
		int context = peek();
		if (context == NONEMPTY_OBJECT)
			out.write(',');
		else if (context != EMPTY_OBJECT)
			throw new IllegalStateException("Nesting problem.");
		newline();
		stack[stackSize - 1] = DANGLING_NAME;
		string(deferredName);
		deferredName = null;
	}

	private void beforeValue() throws IOException {
		switch (peek()) {
		case NONEMPTY_DOCUMENT:
			throw new IllegalStateException("JSON must have only one top-level value.");
		case EMPTY_DOCUMENT:
			stack[stackSize - 1] = NONEMPTY_DOCUMENT;
			break;
		case EMPTY_ARRAY:
			stack[stackSize - 1] = NONEMPTY_ARRAY;
			newline();
			break;
		case NONEMPTY_ARRAY:
			out.write(',');
			newline();
			break;
		case DANGLING_NAME:
			out.write(separator);
			stack[stackSize - 1] = NONEMPTY_OBJECT;
			break;
		default:
			throw new IllegalStateException("Nesting problem.");
		}
	}

	private void newline() throws IOException {
		if (indent == null)
			return;
		out.write('\n');
		for (int i = 1; i < stackSize; i++)
			out.write(indent);
	}

	private void string(String value) throws IOException {
		String[] replacements = htmlSafe ? HTML_SAFE_REPLACEMENTS : REPLACEMENTS;
		out.write('"');
		int last = 0;
		int length = value.length();
		for (int i = 0; i < length; i++) {
			char c = value.charAt(i);
			String replacement;
			if (c < 128)
				replacement = replacements[c];
			else
				replacement = c == '\u2028' ? "\\u2028" : c == '\u2029' ? "\\u2029" : null;
			if (replacement == null)
				continue;
			out.write(value, last, i - last);
			out.write(replacement);
			last = i + 1;
		}
		out.write(value, last, length - last);
		out.write('"');
	}
}
