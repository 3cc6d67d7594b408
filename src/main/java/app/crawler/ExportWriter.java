/*
 * Wraps the ZipOutputStream of an export package and the byte buffer it writes into. Each entry is
 * written as putNextEntry, then write, then closeEntry. A counter tracks the files added.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the entries of an export package.
 */
public interface ExportWriter {

	ZipOutputStream getZipOutputStream();
	void setZipOutputStream(ZipOutputStream out);
	void putNextEntry(ZipEntry entry) throws IOException;
	void closeEntry() throws IOException;
	void write(byte[] data) throws IOException;
	void flush() throws IOException;
	ByteArrayOutputStream getOutData();
	void setOutData(ByteArrayOutputStream outData);
	int getFileCounter();
	void setFileCounter(int fileCounter);
	void incrementFileCounter();
}
