package app.crawler;

/**
 * Stores files under logical path names in the database.
 */
public interface FileService {

	String makeUniqueName(String filename);
	void saveFile(Long fileId, Long folderId, String filename, byte data[]);
	boolean deleteFile(String filename);
	boolean exists(String filename);
	UploadFile2 getFileInfo(String filename);
}
