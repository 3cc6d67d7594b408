/*
 * Stores files by logical path through the business's base service: folders are FolderEntity
 * records keyed by full name, files are FileEntity records keyed by folder id and name, and
 * content goes through FileChunkStore. saveFile creates any missing folders via ensureFolder, then
 * inserts or updates the file record before rewriting its chunks. Reads, existence checks and
 * deletes resolve the path with findFile, which finds the parent folder first. Every string
 * literal in a query passes through escapeLiteral.
 */
package app.crawler;

import com.evsaro.common.jdo.model.FileEntity;
import com.evsaro.common.jdo.model.FolderEntity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class FileStore implements FileService
{

	private CrawlerBusiness2 business;

	public FileStore(CrawlerBusiness2 business)
	{
		this.business = business;
	}

	/**
	 * 为某级目录下的文件生成一个不重复的文件名
	 */
	@Override
	public String makeUniqueName(String filename)
	{
		// i counts attempts; each of the first nine adds "(i)" to the name, and the tenth switches
		// to a timestamp name, resets i and keeps probing.
		int i = 0;
		String destFilename = filename;
		while(exists(destFilename))
		{
			if(++i == 10)
			{
				i = 0;
				int dot = filename.lastIndexOf(".");
				// Keeps the extension only when the last dot falls in the final path segment, so
				// "a/b.txt" becomes "a/" plus a yyyyMMddHHmmss stamp plus ".txt".
				filename = filename.substring(0, filename.lastIndexOf("/") + 1) + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + (dot > filename.lastIndexOf("/") ? filename.substring(dot) : "");
				destFilename = filename;
			}else
			{
				// Only a letters-only extension gets the number before it: "a/b.txt" becomes
				// "a/b(1).txt", while "a/b.mp3" becomes "a/b.mp3(1)".
				destFilename = filename.matches(".*\\.[a-zA-Z]+") ? filename.replaceFirst("\\.([a-zA-Z]+)$", "(" + i + ").$1") : filename + "(" + i + ")";
			}
			if(i >= 10)
				break;
		}
		return destFilename;
	}

	/**
	 * 保存文件（文件已经存在则覆盖）
	 * @param folderId 所在的目录id
	 * @param filename 文件的逻辑路径名
	 * @param data 文件数据
	 */
	@Override
	public void saveFile(Long fileId, Long folderId, String filename, byte data[])
	{
		String path = PathUtils.getParentPath(filename);
		String name = PathUtils.getFileName(filename);
		FolderEntity folder = ensureFolder(folderId, path);
		// Same lookup as findFile, but against the folder just ensured, so a missing folder chain
		// is created instead of ending the lookup.
		String GQL = "select from " + FileEntity.class.getName() + " where folderId==" + folder.getId() + " & filename=='" + escapeLiteral(name) + "'";
		List<?> list = business.getBaseService().queryForList(GQL);
		FileEntity file = null;
		if(list != null && !list.isEmpty())
			file = (FileEntity)list.get(0);
		// An existing record is reused: its id and mime type are kept, its size and modified time
		// are refreshed, and the chunk data is rewritten.
		if(file == null)
		{
			file = new FileEntity();
			file.setFilename(name);
			file.setFolderId(folder.getId());
			file.setMimeType(MimeTypes.getMimeType(PathUtils.getExtension(filename)));
		}
		// Size and modified time are set on both new and reused records before the save.
		file.setSize(data.length);
		file.setLastModifiedTime(new Date());
		business.getBaseService().save(file);
		FileChunkStore fileChunkService = new FileChunkStore(business.getBaseService());
		fileChunkService.saveFile(file, data);
	}

	/**
	 * 根据逻辑路径名删除文件
	 */
	@Override
	public boolean deleteFile(String filename)
	{
		FileEntity fileEntity = findFile(filename);
		if(fileEntity == null)
		{
			// A missing file counts as deleted, so the method returns true either way.
			LoggerFacade.warn("File '" + filename + "' not exist!");
			return true;
		}
		FileChunkStore fileChunkService = new FileChunkStore(business.getBaseService());
		// Chunks are removed by the record's id before the record itself is deleted.
		fileChunkService.deleteChunks(fileEntity.getId());
		business.getBaseService().delete(fileEntity);
		return true;
	}

	/**
	 * 根据逻辑路径名判断文件是否已存在
	 */
	@Override
	public boolean exists(String filename)
	{
		return findFile(filename) != null;
	}

	/**
	 * 取得文件数据对象
	 */
	@Override
	public UploadFile2 getFileInfo(String filename)
	{
		FileEntity fileInfo = findFile(filename);
		if(fileInfo == null)
		{
			return null;
		}else
		{
			FileChunkStore fileChunkService = new FileChunkStore(business.getBaseService());
			UploadFile2 fileBo = new UploadFile2();
			fileBo.setFileContent(fileChunkService.loadFile(fileInfo));
			// The returned name is the path as requested, not the stored short name.
			fileBo.setFilename(filename);
			fileBo.setLength(fileInfo.getSize());
			fileBo.setMimeType(fileInfo.getMimeType());
			return fileBo;
		}
	}

	/**
	 *  根据逻辑路径名查找文件
	 */
	private FileEntity findFile(String filename)
	{
		String path = PathUtils.getParentPath(filename);
		FolderEntity folder = findFolder(path);
		// Without the parent folder the file cannot exist, so no file query is run.
		if(folder == null)
			return null;
		else
		{
			String name = PathUtils.getFileName(filename);
			Long folderId = folder.getId();
			String GQL = "select from " + FileEntity.class.getName() + " where folderId==" + folderId + " & filename=='" + escapeLiteral(name) + "'";
			List<?> list = business.getBaseService().queryForList(GQL);
			FileEntity file = null;
			if(list != null && !list.isEmpty())
				file = (FileEntity)list.get(0);
			return file;
		}
		
	}

	/**
	 * 根据目录路径名，逐级创建文件目，并返回路径末级的目录
	 */
	private FolderEntity ensureFolder(Long folderId, String folderPath)
	{
		// A file directly in the root keeps its folder under the name findFile looks up, "" or "/"
		if(StringUtils.isEmpty(folderPath) || "/".equals(folderPath))
		{
			FolderEntity root = findFolder(folderPath);
			if(root == null)
			{
				root = new FolderEntity("", "", folderPath);
				business.getBaseService().save(root);
			}
			return root;
		}
		if(folderPath.startsWith("/"))
		{
			folderPath = folderPath.substring(1);
		}
		// "/a/b" yields ["a","b"], creating or finding "/a/" (parent "/") and then "/a/b/" (parent
		// "/a/").
		String paths[] = folderPath.split("/");
		String fullname = "/";
		String parentName = "/";
		FolderEntity folder = null;
		for(String path : paths)
		{
			// An empty segment, as in "a//b", ends the walk and returns the deepest folder found
			// so far, or null if it is the first segment.
			if("".equals(path.trim()))
				return folder;
			fullname = fullname + path + "/";
			folder = findFolder(fullname);
			if(folder == null)
			{
				FolderEntity newFolder = new FolderEntity(path, parentName, fullname);
				business.getBaseService().save(newFolder);
				folder = newFolder;
			}
			// Each new level records the previous level's full name as its parent.
			parentName = fullname;
		}

		return folder;
	}

	/**
	 * 根据逻辑路径名查找目录
	 */
	private FolderEntity findFolder(String fullName)
	{
		String GQL = "select from " + FolderEntity.class.getName() + " where fullName=='" + escapeLiteral(fullName) + "'";
		
		List<FolderEntity> roots = (List<FolderEntity>)business.getBaseService().queryForList(GQL);
		
		if(roots != null && !roots.isEmpty())
		{
			return roots.get(0);
		}else
		{
			return null;
		}
	}

	/**
	 * 转义查询字符串常量中的反斜杠和单引号
	 */
	private static String escapeLiteral(String value)
	{
		if(value == null)
			return null;
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again:
		// it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

}
