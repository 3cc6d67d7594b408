/*
 * Stores a file's bytes as FileChunkEntity records tied to the file id, each carrying a blob of at
 * most maxChunkSize bytes and a position index. saveFile removes the file's existing chunks, then
 * splits the content and saves each chunk under a fresh id. loadFile reads the chunks back in
 * index order and joins their bytes.
 */
package app.crawler;

import com.evsaro.common.datastore.Blob;
import com.evsaro.common.jdo.model.FileChunkEntity;
import com.evsaro.common.jdo.model.FileEntity;

import java.util.ArrayList;
import java.util.List;

import javax.jdo.PersistenceManager;

public class FileChunkStore {

	private BaseService dataService;

	public FileChunkStore(BaseService baseService) {
		super();
		this.dataService = baseService;
	}

	public void deleteChunks(Long fileId) {
		if (fileId == null) {
			return;
		}
		// A null id deletes nothing; otherwise every chunk whose fileId matches is removed in one
		// query.
		String GQL = "select from " + FileChunkEntity.class.getName() + " where fileId==" + fileId;
		dataService.deleteByQuery(GQL);
	}

	public void saveFile(FileEntity file, byte[] content) {
		// Clearing old chunks first keeps leftovers from a longer earlier version from being
		// appended when the file is loaded.
		this.deleteChunks(file.getId());
		List<FileChunkEntity> chunks = this.splitChunks(file, content);
		for (FileChunkEntity chunk : chunks) {
			chunk.setId(IdGenerator.nextId());
			dataService.save(chunk);

		}
	}

	public byte[] loadFile(FileEntity file) {
		List<byte[]> chunks = new ArrayList<byte[]>();
		PersistenceManager pm = dataService.getPersistenceManager();
		try {
			// Sorting by index restores the original byte order, whatever order the store returns
			// records in.
			String GQL = "select from " + FileChunkEntity.class.getName() + " where fileId==" + file.getId() + " order by index asc";
			@SuppressWarnings("unchecked")
			List<FileChunkEntity> result = (List<FileChunkEntity>) dataService.queryForList(pm, GQL);
			for (FileChunkEntity chunk : result) {
				chunks.add(chunk.getBlob().getBytes());
			}
		} finally {
			// The persistence manager is closed even when the query throws, unless it is already
			// closed.
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return ByteArrayUtils.join(chunks);
	}

	public static int maxChunkSize = 1000000;

	public List<FileChunkEntity> splitChunks(FileEntity file, byte[] content) {
		List<FileChunkEntity> result = new ArrayList<FileChunkEntity>();
		List<byte[]> chunks = ByteArrayUtils.split(content, maxChunkSize);
		int i = 0;
		for (byte[] chunk : chunks) {
			Blob blob = new Blob(chunk);
			// The post-increment numbers chunks 0, 1, 2 and so on, which is the index loadFile
			// sorts on.
			result.add(new FileChunkEntity(file.getId(), blob, i++));
		}
		return result;
	}
}
