package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 这个类输出基本的动态的类型数据流。
 */
public abstract class AbstractEncoder {

	/** Factory. */
	private EncoderFactory defaultFactory;

	protected EncoderFactory factory;

	/** The buffer. */
	private byte[] buffer;

	/**
	 * Sets the EncoderFactory of this Encoder.
	 */
	public void setFactory(EncoderFactory factory) {
		this.factory = factory;
	}

	/**
	 * Returns the EncoderFactory of this Encoder.
	 */
	public EncoderFactory getFactory() {
		// A factory made by resolveFactory is swapped for a new EncoderFactory before being
		// returned. When both fields are still null they compare equal, so a new one is made too.
		if (factory == defaultFactory)
			factory = new EncoderFactory();

		return factory;
	}

	/**
	 * Returns the EncoderFactory, creating the default one if none is set.
	 */
	protected final EncoderFactory resolveFactory() {
		EncoderFactory factory = this.factory;

		if (factory == null) {
			factory = EncoderFactory.createDefault();

			// Remembered so getFactory can tell the default apart from one set through setFactory.
			defaultFactory = factory;
			this.factory = factory;
		}

		return factory;
	}

	/**
	 * Sets the output stream; does nothing by default.
	 */
	public void setOutput(OutputStream os) {

	}

	/**
	 * Writes the call with an array of arguments.
	 * 
	 * @param method
	 *            the method to be called.
	 * @param args
	 *            the arguments.
	 */
	public void writeCall(String method, Object[] args) throws IOException {
		// A null argument array is written as a call with no arguments.
		int length = args != null ? args.length : 0;

		// Order is fixed: header with the count, each argument, then the tail.
		writeCallHeader(method, length);

		for (int i = 0; i < length; i++)
			writeObject(args[i]);

		writeTail();
	}

	/**
	 * Write the null literal to the stream.
	 */
	public abstract void writeNull() throws IOException;

	public abstract void writeCallHeader(String method, int length) throws IOException;

	/**
	 * Writes a map key.
	 */
	public void writeKey(String key) throws IOException {
		// Subclasses that write map keys override this.
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	/**
	 * Writes a string.
	 */
	public abstract void writeString(String key) throws IOException;

	/**
	 * Completes the call started by {@link #writeCallHeader}.
	 */
	public abstract void writeTail() throws IOException;

	/**
	 * Writes a boolean value to the stream.
	 * 
	 * @param value
	 *            the boolean value to write.
	 */
	public abstract void writeBoolean(boolean value) throws IOException;

	/**
	 * Writes an integer value.
	 * 
	 * @param value
	 *            value the integer to write.
	 */
	public abstract void writeInt(int value) throws IOException;

	/**
	 * Writes a long value to the stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	public abstract void writeLong(long value) throws IOException;

	/**
	 * Writes a double to the stream.
	 * 
	 * @param value
	 *            the double value to write.
	 */
	public abstract void writeDouble(double value) throws IOException;

	/**
	 * Writes a date to the stream.
	 * 
	 * @param time
	 *            the date in UTC.
	 */
	public abstract void writeUTCDate(long time) throws IOException;

	/**
	 * Writes the end of a list.
	 */
	public abstract void writeListEnd() throws IOException;

	/**
	 * Writes the type information.
	 * 
	 * @param type
	 *            the type.
	 */
	public abstract void writeTypeName(String type) throws IOException;

	/**
	 * Writes characters from a buffer.
	 */
	public abstract void writeChars(char[] buffer, int offset, int length) throws IOException;

	/**
	 * Writes a byte array to the stream.
	 * 
	 * @param buffer
	 *            the packet buffer.
	 */
	public abstract void writeBytes(byte[] buffer) throws IOException;

	/**
	 * Writes a part of a byte array to the stream.
	 * 
	 * @param buffer
	 *            the buffer containing the data.
	 * @param offset
	 *            the offset within the buffer.
	 * @param length
	 *            the length of the data.
	 */
	public abstract void writeBytesPart(byte[] buffer, int offset, int length) throws IOException;

	/**
	 * Starts a chunked byte sequence.
	 */
	public abstract void startChunk() throws IOException;

	/**
	 * Writes a chunk of bytes.
	 * 
	 * @param buffer
	 *            the buffer containing the data.
	 * @param offset
	 *            the offset within the buffer.
	 * @param length
	 *            the length of the data.
	 */
	public abstract void writeChunk(byte[] buffer, int offset, int length) throws IOException;

	/**
	 * Writes the last chunk of bytes.
	 */
	public abstract void writeFinalChunk(byte[] buffer, int offset, int length) throws IOException;

	/**
	 * Writes a full input stream: startChunk() - write out chunks - write the final chunk.
	 */
	public void writeStream(InputStream is) throws IOException {
		startChunk();

		// Allocated once and reused by later calls on this encoder.
		if (buffer == null)
			buffer = new byte[1024];
		byte[] buffer = this.buffer;

		int sublen;

		// A short read is topped up by one more read. If that one hits end of stream, the data
		// goes out as the final chunk. Example with 2500 bytes and reads of up to 1024: chunks of
		// 1024 and 1024, then a final chunk of 452.
		while ((sublen = is.read(buffer, 0, buffer.length)) > 0) {
			if (sublen < buffer.length) {
				int readLen = is.read(buffer, sublen, buffer.length - sublen);
				if (readLen < 0) {
					writeFinalChunk(buffer, 0, sublen);
					return;
				} else
					sublen += readLen;
			}
			writeChunk(buffer, 0, sublen);
		}

		// An empty stream, or one that ends on a chunk boundary, is closed with an empty final
		// chunk.
		writeFinalChunk(buffer, 0, 0);
	}

	/**
	 * Writes a reference index.
	 */
	protected abstract void writeRefIndex(int nextRef) throws IOException;

	public boolean writeReplaceCheck(Object object) throws IOException {
		// By default no object is replaced.
		return false;
	}

	public abstract boolean isEqual(Object a, Object b) throws IOException;

	/**
	 * Writes a reference.
	 * 
	 * @param value
	 *            the Object to write.
	 */
	public abstract boolean writeRef(Object value) throws IOException;

	/** Returns the hashcode for the object. */
	public abstract int hashOf(Object value);

	public void flushBuffer() {
	}

	public abstract void writeObject(Object o) throws IOException;

	/**
	 * Tells the decoder to associate the previous reference with the given
	 * type.
	 * 
	 * @param ref
	 *            an expanded reference to update with the type.
	 * @param type
	 *            the new type of the variable.
	 */
	public abstract boolean writeRefType(int ref, String type) throws IOException;

	/**
	 * Writes the end of a unknown-length list.
	 */
	public abstract void writeEndList() throws IOException;

	/**
	 * Writes a type reference.
	 * 
	 * @param typeName
	 *            referenced type name.
	 */
	public abstract void writeTypeRef(String typeName) throws IOException;

	public abstract void writeTypeEnd() throws IOException;

	/**
	 * Writes the type reference and returns -2.
	 */
	public int writeDefinition(String typeName) throws IOException {
		writeTypeRef(typeName);

		return -2;
	}

	/**
	 * Writes the length for a variable-length array.
	 */
	public void writeLength(int length) throws IOException {
	}

	public void writeTypeRefTail() throws IOException {
	}

	public void writeValue(Object value) throws IOException {
		// beginValue and endValue do nothing here. Subclasses can frame the value with them.
		beginValue();
		writeObject(value);
		endValue();
	}

	public void beginValue() throws IOException {
	}

	public void endValue() throws IOException {
	}

	/**
	 * Writes a fault.
	 */
	public void writeFault(String code, String message, Object detail) throws IOException {
	}

	public void flushStream() throws IOException {
	}

	/**
	 * Closes the stream.
	 */
	public void closeStream() throws IOException {
	}
}
