/*
 * Builds a backup zip across several messages. Each ExportRequest reopens the partial zip cached
 * under its filename and copies its entries into a fresh in-memory ZipOutputStream, then
 * BackupManager appends more entries, with progress kept in the start index map. On success the
 * zip is closed, stored through FileService, recorded with status "1" and removed from the cache.
 * On a TaskTimeoutException the partial zip is cached again and a follow-up ExportRequest with the
 * same parameters is sent, so the next message resumes the export. copyExistingEntries has to run
 * before exportBackup because it creates the stream the writer uses.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class BackupExportHandler extends MessageHandler {
	private CrawlerBusiness2 crawlerBusiness;
	
	public BackupExportHandler(CrawlerBusiness2 crawlerBusiness) {
		super();
		this.crawlerBusiness = crawlerBusiness;
	}
	//导出
	@Override
	public void onMessage(Message message) {
		// The cast happens outside the try block, so a message of any other type throws
		// ClassCastException to the caller.
		ExportRequest msg = (ExportRequest) message;
		//记录导出到哪条记录
		Map<String, Integer> startIndexMap = msg.getStartIndexMap();

		ExportWriter zipOutStreamTaskAdapter = new ZipEntryWriter();
		// The counter from the request is restored so that file counting continues from where the
		// previous run stopped.
		zipOutStreamTaskAdapter.setFileCounter(msg.getFileCounter());
		
		try {
			//复制之前已经导出过的文件
			this.copyExistingEntries(zipOutStreamTaskAdapter, msg.getFilename());
			
			BackupManager exportBusiness = new BackupManager(msg.getSiteIds(), msg.getBackModules());
			//开始导出到备份文件
			exportBusiness.exportBackup(zipOutStreamTaskAdapter, msg.getSiteIds(), msg.getBackPrivate(), startIndexMap);
			
			//保存备份文件到备份目录
			this.saveExportedZip(zipOutStreamTaskAdapter, msg.getFilename(), msg.getSiteIds(), msg.getBackupId());

			LoggerFacade.info("Export finished. "+zipOutStreamTaskAdapter.getFileCounter());
		} catch (TaskTimeoutException e) {
			//超时，保存部分备份文件到仓库中
			this.saveZipOnFailure(zipOutStreamTaskAdapter, msg.getFilename());
			// The continuation message carries the same startIndexMap instance that was passed to
			// exportBackup, so anything that call recorded in it reaches the next run.
			ErrorHelper.logChecked(e);
		
			//发送消息，继续导出
			getMessageSender().send(new ExportRequest.Builder().filename(msg.getFilename())
					.backupId(msg.getBackupId()).siteIds(msg.getSiteIds())
					.backModules(msg.getBackModules())
					.backPrivate(msg.getBackPrivate()).topic(MessageType.BACKUP.name()).startIndexMap(startIndexMap).build());
		} catch (Exception e) {
			//日志记录错误
			ErrorHelper.logChecked(e);
			// Any other failure saves the backup row with status "2" and the exception message,
			// and removes the cached partial zip so that nothing is resumed.
			CrawlBackupService backupService = this.crawlerBusiness.getCrawlBackupService();
			backupService.saveBackupTable(msg.getBackupId(), msg.getSiteIds(), msg.getFilename(), "2", e.getMessage());
			//清除部分备份文件
			this.crawlerBusiness.getCacheService().remove(msg.getFilename());
		}
	}
	
	//在失败时，保存部分备份文件到仓库中
	private void saveZipOnFailure(ExportWriter zipOutStreamTaskAdapter, String filename) {
		try {
			// Closing the stream writes the zip's central directory, so the cached bytes can be
			// read back by copyExistingEntries; a close failure is only logged, and the bytes are
			// cached anyway.
			zipOutStreamTaskAdapter.getZipOutputStream().close();
		} catch (IOException e) {
			ErrorHelper.logChecked(e);
		}
		this.crawlerBusiness.getCacheService().putBytes(filename, zipOutStreamTaskAdapter.getOutData().toByteArray());
	}
	
	//成功后，保存备份文件到仓库中
	private void saveExportedZip(ExportWriter zipOutStreamTaskAdapter, String filename, Long[] siteIds, Long backupId){
		try {
			zipOutStreamTaskAdapter.getZipOutputStream().close();
		} catch (IOException e) {
			ErrorHelper.logChecked(e);
		}
		FileService fileService = this.crawlerBusiness.getFileService();
		fileService.saveFile(StorageConfig.getBucketName(), StorageConfig.getBucketName(),
				filename, zipOutStreamTaskAdapter.getOutData().toByteArray());
		CrawlBackupService backupService = this.crawlerBusiness.getCrawlBackupService();
		// Success is recorded with status "1" and no message, and then the cached partial copy is
		// dropped.
		backupService.saveBackupTable(backupId, siteIds, filename, "1", null);
		this.crawlerBusiness.getCacheService().remove(filename);
	}
	
	//复制之前已经导出过的文件
	private void copyExistingEntries(ExportWriter zip, String filename) {
		// A new output buffer and stream are installed on the writer even when nothing is cached,
		// so a first run starts with an empty archive.
		byte[] savedZip = this.crawlerBusiness.getCacheService().getBytes(filename);
		ByteArrayOutputStream outData = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(outData);
		zip.setZipOutputStream(out);
		zip.setOutData(outData);
		if (savedZip!=null) {
			ByteArrayInputStream inputData = new ByteArrayInputStream(savedZip);
			try {
				ZipInputStream in = new ZipInputStream(inputData);
				
				ZipEntry entry;
				while((entry = in.getNextEntry())!=null) {
	        		// Each cached entry is re-added with its original ZipEntry metadata before its
	        		// data is copied.
	        		out.putNextEntry(entry);
					if (!entry.isDirectory()) {
					    byte[] buffer = new byte[1024];
					    int bytesRead = 0;
					    int cnt=0;
					    while ((bytesRead = in.read(buffer)) != -1) {
					    	cnt+=bytesRead;
					        out.write(buffer, 0, bytesRead);
					        // Data moves in reads of up to 1024 bytes and is flushed after more
					        // than 10000 bytes. For example, eleven full reads bring cnt to 11264,
					        // which triggers a flush and resets cnt to 0.
					        if (cnt>10000) {
					        	out.flush();
					        	cnt=0;
					        }
					    }
					    out.flush();
					}
					out.closeEntry();
				}
				in.close();
			} catch (IOException e) {
				// A read failure is only logged, so the export continues with the entries that
				// were copied before it.
				ErrorHelper.logChecked(e);
			}			
		}
	}
	
	public String buildBackupPath(String type) {
		// Produces /backup/<type>_<yyyyMMdd>.zip using the configured time zone, then asks
		// FileService for a unique variant of that name.
		String filename = "/backup/"+type+"_"+DateUtils.formatDateInTimeZone(new Date(), "yyyyMMdd", this.crawlerBusiness.getConfig().getTimeZone()) +".zip";
		FileService fileService = this.crawlerBusiness.getFileService();
		return fileService.makeUniqueName(filename);
	}
	
	@Override
	protected MessageQueue getMessageSender() {
		return this.crawlerBusiness.getMessageService();
	}
}
