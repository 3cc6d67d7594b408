/*
 * Reads a classpath resource or a given stream fully into a UTF-8 string, copying in 1024-byte
 * chunks and closing the input in finally. IOExceptions go to ErrorHelper.throwChecked, and null
 * is returned only if that call returns normally.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
	
	public static final String readResource(String tpl) {
		InputStream in = null;
		try {
			in = ResourceReader.class.getResourceAsStream(tpl);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			byte[] tmp = new byte[1024];
			// Only the c bytes actually read are written, so a short final read copies no stale
			// buffer bytes.
			while ((c = in.read(tmp)) != -1) {
				out.write(tmp, 0, c);
			}
			byte[] dataByte = out.toByteArray();
			out.close();
			return new String(dataByte, "UTF-8");
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorHelper.throwChecked(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * The caller's stream is closed here as well.
	 */
	public static final String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			byte[] tmp = new byte[1024];
			while ((c = in.read(tmp)) != -1) {
				out.write(tmp, 0, c);
			}
			byte[] dataByte = out.toByteArray();
			out.close();
			return new String(dataByte, "UTF-8");
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorHelper.throwChecked(e);
				}
			}
		}
		return null;
	}
	
}
