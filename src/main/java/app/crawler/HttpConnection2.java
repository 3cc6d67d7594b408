/*
 * Wraps an already opened HttpURLConnection: headers, output and input streams and disconnect go
 * straight to it, while finishOutput reads the status, runs the onConnect hook, and stores the
 * code and, in some cases, the body for getResponseCode and getResponseMessage. Those getters
 * report state only after finishOutput has run; before that the code is 0 and the body null. Only
 * status 200, or a failure to read the status, ends without an exception.
 */
package app.crawler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpConnection2 extends AbstractCacheStorage {

	private URL	url;
	private HttpURLConnection connection;
	private int statusCode;
	private String responseBody;
	private String encoding = "UTF-8";

	public HttpConnection2(URL url, HttpURLConnection conn) {
		super();
		this.url = url;
		this.connection = conn;
	}

	@Override
	public void setHeader(String key, String value) {
		this.connection.setRequestProperty(key, value);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return this.connection.getOutputStream();
	}

	/**
	 * Joins lines with CRLF and adds no trailing separator, so "a\nb\n" becomes "a\r\nb". Closes
	 * both the reader and the given stream.
	 */
	private String readLines(InputStream in, String receiveEncoding) throws IOException {
		InputStreamReader input = new InputStreamReader(in, receiveEncoding);
		BufferedReader bufferedReader = new BufferedReader(input);

		StringBuffer temp = new StringBuffer();
		String line = bufferedReader.readLine();
		while (line != null) {
			temp.append(line);
			line = bufferedReader.readLine();
			if (line != null) {
				temp.append("\r\n");
			}
		}
		bufferedReader.close();
		in.close();
		return temp.toString();
	}

	/**
	 * available() is only an estimate; when it reports 0, the body is read line by line instead,
	 * which rewrites line breaks as CRLF.
	 */
	public String readResponse(InputStream inputStream, String receiveEncoding) throws IOException {
		int dataLen = inputStream.available();
		if (dataLen < 1) {
			return readLines(inputStream, receiveEncoding);
		}

		// Reads in chunks of at most 5 KiB into a buffer first sized to dataLen and grown as
		// needed until the end of the stream.
		int bufferLen = 5*1024;
		if (bufferLen > dataLen) {
			bufferLen = dataLen;
		}
		byte[] htmlByte = new byte[dataLen];
		int offset = 0;
		int len = -1;
		do {
			// Doubles the buffer once it is full, so with dataLen 100 the first 100 bytes fill it
			// and the next read goes into a 200-byte copy.
			if (offset == htmlByte.length) {
				htmlByte = Arrays.copyOf(htmlByte, htmlByte.length * 2);
			}
			len = inputStream.read(htmlByte, offset, Math.min(bufferLen, htmlByte.length - offset));
			if (len > 0) {
				offset += len;
			}
		} while (len != -1);
		inputStream.close();
		// Decodes only the bytes actually read, not the unused tail of the buffer.
		return new String(htmlByte, 0, offset, receiveEncoding);
	}

	@Override
	public void finishOutput() throws IOException {
		if (this.connection instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection) this.connection;

			// Preset so that if reading the status throws, getResponseCode reports 500 and the
			// method returns without an exception.
			statusCode = 500;
			try {
				statusCode = httpConn.getResponseCode();
			} catch (Exception e) {
				return;
			}
			onConnect(httpConn);
			// Only 200 is success; 401 throws LogException with the error body or status message
			// plus the URL; any other code reads the body and throws SpiderIOException.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				return;
			} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				InputStream is = httpConn.getErrorStream();
				StringBuffer sb = new StringBuffer();
				if (is != null) {
					sb.append(readResponse(is, encoding));
				} else {
					sb.append(httpConn.getResponseMessage());
				}
				throw new LogException(sb.toString() + ", '" + this.url + "'");
			} else {
				InputStream is = null;
				StringBuffer sb = new StringBuffer();
				try {
					is = httpConn.getInputStream();
					if (is != null) {
						sb.append(readResponse(is, encoding));
					} else {
						is = httpConn.getErrorStream();
						if (is != null) {
							sb.append(readResponse(is, encoding));
						}
					}
					this.responseBody = sb.toString();
				} catch (FileNotFoundException e) {
					throw new SpiderIOException("HessianProxy cannot connect to '" + this.url, e);
				} catch (IOException e) {
					// is is still null when getInputStream itself threw, so the exception text is
					// used instead of a partial body.
					if (is == null) {
						throw new SpiderIOException(this.statusCode + ": " + e, e);
					}

					throw new SpiderIOException(this.statusCode + ": " + sb, e);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				// Reached only when the body was read without error, for example on 201 or 302.
				throw new SpiderIOException("Status code:" + statusCode + "\n" + this.responseBody);
			}
		}
	}


	/**
	 * Returns the first match of regex, or null when there is none or it is only whitespace; also
	 * prints the match end index to standard output.
	 */
	protected String findMatch(String searchStr, String regex) {
		String result = null;
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(searchStr);
		if (m.find()) {
			result = m.group();
			result = !result.trim().isEmpty() ? result : null;
			System.out.println(m.end());
		}
		return result;
	}

	/**
	 * Empty hook that subclasses can override; it runs once the status code has been read.
	 */
	protected void onConnect(HttpURLConnection conn) throws IOException {
	}

	@Override
	public int getResponseCode() {
		return statusCode;
	}

	/**
	 * Holds a body only after the non-200, non-401 path of finishOutput, and is null otherwise.
	 */
	@Override
	public String getResponseMessage() {
		return responseBody;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return this.connection.getInputStream();
	}

	/**
	 * Does nothing; the wrapped connection connects when its streams or status are first
	 * requested.
	 */
	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
		this.connection.disconnect();
	}
}
