/*
 * Plain holder for an uploaded file's bytes, name, MIME type and length; the setters store values
 * as given, and nothing in this class keeps the length field in step with the byte array.
 */
package app.crawler;

public class UploadFile2  {

	
	private byte[] fileContent;

	private String filename;
	private String mimeType;
	private Integer length;
	
	
	public byte[] getFileContent() {
		return fileContent;
	}
	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public Integer getLength() {
		return length;
	}
	public void setLength(Integer length) {
		this.length = length;
	}


}
