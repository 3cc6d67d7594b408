/*
 * Holds one uploaded file's form field name, file name and content bytes. It is built either from
 * a Commons FileUpload stream item plus bytes already read from it, or from explicit values.
 */
package app.crawler;

import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.io.FilenameUtils;

public class UploadFile { 
   private byte[] data;
   private String fieldName;
   private String fileName;
   
   public UploadFile(FileItemStream FileItemStream, byte[] bytes) {
      // Keeps the caller's array itself rather than a copy, so later writes to that array show
      // through getData.
      this.data = bytes;
      // getName keeps only the part after the last slash or backslash, so a client path such as
      // C:\docs\a.txt becomes a.txt. The three-argument constructor stores its file name exactly
      // as given.
      this.fileName = FilenameUtils.getName(FileItemStream.getName());
      this.fieldName = FileItemStream.getFieldName();
   }
   
   public UploadFile(String fieldName, String fileName, byte[] bytes) {
      this.data = bytes;
      this.fileName = fileName;
      this.fieldName = fieldName;
   }
   
   public byte[] getData() {
      return this.data;
   }
   
   public String getFieldName() {
      return this.fieldName;
   }
   
   public String getFileName() {
      return this.fileName;
   }
}
