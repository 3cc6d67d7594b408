/*
 * Wraps a ZipOutputStream for export writing, tracking whether an entry is open so that repeated
 * closeEntry calls are harmless, and keeping a file count that the caller advances. The in-memory
 * buffer is only held for callers; nothing here writes to it.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * zip包写出类
 * 
 */
public final class ZipEntryWriter implements ExportWriter{

	protected static final Log LOG = LogFactory.getLog(ZipEntryWriter.class);
	
	/**
	 * 内存里的数据包
	 */
	private ByteArrayOutputStream outData;
	/**
	 * zip包写出类
	 */
	private ZipOutputStream zipOut;
	/**
	 * 该条目是否打开
	 */
	private boolean entryOpen;
	
	/**
	 * 当前实例文件已生成个数
	 */
	private int fileCounter;
	
	/**
	 * entryOpen and fileCounter start as false and 0 by Java defaults.
	 */
	public ZipEntryWriter(ZipOutputStream out,ByteArrayOutputStream anOutData){
		///初始化
		this.zipOut = out;
		this.outData = anOutData;
	}
	
	/**
	 * Leaves the stream and buffer null, so setZipOutputStream must come before putNextEntry,
	 * write or flush.
	 */
	public ZipEntryWriter(){
		this.entryOpen = false;
		this.fileCounter = 0;
	}

	@Override
	public ZipOutputStream getZipOutputStream() {
		return zipOut;
	}

	@Override
	public void setZipOutputStream(ZipOutputStream out) {
		this.zipOut = out;
	}

	/**
	 * A ZipOutputStream closes an open entry itself when the next one is put, so entryOpen simply
	 * stays true across consecutive calls.
	 */
	@Override
	public void putNextEntry(ZipEntry entry) throws IOException{
		getZipOutputStream().putNextEntry(entry);
		this.entryOpen = true;
	}
	
	/**
	 * Closes only an entry opened through putNextEntry, so a second call does nothing.
	 */
	@Override
	public void closeEntry() throws IOException{
		if (this.entryOpen) {
			getZipOutputStream().closeEntry();
			this.entryOpen = false;
		}
	}

	/**
	 * A ZipOutputStream rejects writes while no entry is open, so putNextEntry must come first.
	 */
	@Override
	public void write(byte[] data) throws IOException {
		getZipOutputStream().write(data);
	}

	@Override
	public void flush() throws IOException {
		getZipOutputStream().flush();
	}

	@Override
	public ByteArrayOutputStream getOutData() {
		return outData;
	}

	@Override
	public void setOutData(ByteArrayOutputStream outData) {
		this.outData = outData;
	}

	@Override
	public int getFileCounter() {
		return fileCounter;
	}

	@Override
	public void setFileCounter(int fileCounter) {
		this.fileCounter = fileCounter;
	}

	@Override
	public void incrementFileCounter() {
		this.fileCounter++;
	}

}
