/**
 * Hessian 2 writer of the serialiser copy (a binary encoder, not a JSON writer): an AbstractEncoder that hands
 * every write on to com.caucho's Hessian2Output, whose serializers come from the EncoderFactory. AbstractEncoder's
 * members stand in the order of Hessian's AbstractHessianOutput and map to them by place, except where the
 * copy's callers use a name in its Hessian sense (writeNull, writeString).
 */
package app.crawler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Output;

public class JsonWriter extends AbstractEncoder {

	private final AbstractHessianOutput out;
	private boolean closed;

	public JsonWriter(OutputStream os) {
		this(new Hessian2Output(os), null);
	}

	JsonWriter(AbstractHessianOutput out, EncoderFactory factory) {
		this.out = out;
		setFactory(factory);
	}

	public void setOutputStream(OutputStream os) {
		out.init(os);
		closed = false;
	}

	public void setAutoClose(boolean isClose) {
		((Hessian2Output) out).setCloseStreamOnClose(isClose);
	}

	public boolean isClosed() {
		return closed;
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() {
		closed = true;
		try {
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void writeObject(Object o) throws IOException {
		out.setSerializerFactory(resolveFactory().getSerializerFactory());
		out.writeObject(o);
	}

	@Override
	public void writeNull() throws IOException {
		out.writeNull();
	}

	@Override
	public void writeCallHeader(String method, int length) throws IOException {
		out.startCall(method, length);
	}

	@Override
	public void writeString(String value) throws IOException {
		out.writeString(value);
	}

	@Override
	public void writeTail() throws IOException {
		out.completeCall();
	}

	@Override
	public void writeBoolean(boolean value) throws IOException {
		out.writeBoolean(value);
	}

	@Override
	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	@Override
	public void writeLong(long value) throws IOException {
		out.writeLong(value);
	}

	@Override
	public void writeDouble(double value) throws IOException {
		out.writeDouble(value);
	}

	@Override
	public void writeUTCDate(long time) throws IOException {
		out.writeUTCDate(time);
	}

	/** Stands in the place of Hessian's writeNull; its callers write a null with it. */
	@Override
	public void writeListEnd() throws IOException {
		out.writeNull();
	}

	@Override
	public void writeTypeName(String type) throws IOException {
		out.writeString(type);
	}

	@Override
	public void writeChars(char[] buffer, int offset, int length) throws IOException {
		out.writeString(buffer, offset, length);
	}

	@Override
	public void writeBytes(byte[] buffer) throws IOException {
		out.writeBytes(buffer);
	}

	@Override
	public void writeBytesPart(byte[] buffer, int offset, int length) throws IOException {
		out.writeBytes(buffer, offset, length);
	}

	@Override
	public void startChunk() throws IOException {
		out.writeByteBufferStart();
	}

	@Override
	public void writeChunk(byte[] buffer, int offset, int length) throws IOException {
		out.writeByteBufferPart(buffer, offset, length);
	}

	@Override
	public void writeFinalChunk(byte[] buffer, int offset, int length) throws IOException {
		out.writeByteBufferEnd(buffer, offset, length);
	}

	/** Hessian writes reference indexes itself, from writeRef. */
	@Override
	protected void writeRefIndex(int nextRef) {
		throw new UnsupportedOperationException("writeRefIndex");
	}

	@Override
	public boolean isEqual(Object a, Object b) throws IOException {
		return out.replaceRef(a, b);
	}

	@Override
	public boolean writeRef(Object value) throws IOException {
		return out.addRef(value);
	}

	@Override
	public int hashOf(Object value) {
		return out.getRef(value);
	}

	@Override
	public boolean writeRefType(int ref, String type) throws IOException {
		return out.writeListBegin(ref, type);
	}

	@Override
	public void writeEndList() throws IOException {
		out.writeListEnd();
	}

	@Override
	public void writeTypeRef(String typeName) throws IOException {
		out.writeMapBegin(typeName);
	}

	@Override
	public void writeTypeEnd() throws IOException {
		out.writeMapEnd();
	}

	@Override
	public int writeDefinition(String typeName) throws IOException {
		return out.writeObjectBegin(typeName);
	}

	@Override
	public void writeLength(int length) throws IOException {
		out.writeClassFieldLength(length);
	}
}
