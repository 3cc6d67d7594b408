/*
 * Accepts multipart POST uploads of zip or jar files and replies with a JSON object holding a code
 * and a message. doPost reads the whole body first, collecting form fields and buffering accepted
 * files in memory, then passes each file with all fields to saveUpload. saveUpload either installs
 * the file as a plugin or has the backup service parse it, optionally for one site. Failures
 * become code 501 or 500 inside the JSON, while the HTTP status stays 200.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.dom4j.DocumentException;

public class UploadServlet extends BaseServlet2 {

	private static final long serialVersionUID = 6098745782027999297L;
	/**
	 * Per-file limit given to the upload parser; a larger file makes reading its stream fail,
	 * which ends in the generic catch with code 500.
	 */
	private static final long MAX_UPLOAD_SIZE = 1024 * 1024; // 1MB
	/**
	 * An extension matches only when wrapped in bars, so "zip" finds "|zip|" while a fragment such
	 * as "ip" does not.
	 */
	private static final String ALLOWED_EXTENSIONS = "|zip|jar|";
	
	private static class UploadItem {
		public FileItemStream fileItem;
		public byte[] data;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		response.setStatus(HttpServletResponse.SC_OK);
		ServletFileUpload upload = new ServletFileUpload();
		upload.setFileSizeMax(MAX_UPLOAD_SIZE);
		upload.setHeaderEncoding("UTF-8");
		// Each field name maps to all its values in arrival order; a field sent twice, such as
		// platform, grows its array from one entry to two.
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		List<UploadItem> uploadItems = new ArrayList<UploadItem>();
		Map<String, String> jsonMap = new HashMap<String, String>(2);
		try {
			FileItemIterator iter = upload.getItemIterator(request);
			while (iter.hasNext()) {
				FileItemStream item = iter.next();
				InputStream stream = item.openStream();
				if (item.isFormField()) {
					String fieldName = item.getFieldName();
					String value = Streams.asString(stream, "UTF-8");
					if (parameters.containsKey(fieldName)) {
						String[] temp = parameters.get(fieldName);
						int len = temp.length;
						temp = Arrays.copyOf(temp, len + 1);
						temp[len] = value;
						parameters.put(fieldName, temp);
					} else {
						String[] temp = new String[] { value };
						parameters.put(fieldName, temp);
					}
				} else {
					String ext = PathUtils.getExtension(item.getName());
					// Parts with any other extension are skipped without being read or reported.
					if(ALLOWED_EXTENSIONS.indexOf("|" + ext + "|") != -1) {
						UploadItem uploadItem = new UploadItem();
						uploadItem.fileItem = item;
						// Bodies are buffered because saving waits until every field has been
						// read, including fields sent after the file.
						uploadItem.data = StreamUtil.readBytes(stream);
						uploadItems.add(uploadItem);
					}
				}
			}
			String msg = "";
			// msg keeps only the last saved file's result; with no accepted files it stays empty
			// and the code is still 200.
			for (UploadItem item : uploadItems) {
				msg = saveUpload(request.getSession().getServletContext(), item.fileItem, item.data, parameters);
			}
			jsonMap.put("code", "200");
			jsonMap.put("message", msg);
		} catch(CrawlDataException e) {
			jsonMap.put("code", "501");
			jsonMap.put("message", e.getMessage());
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			jsonMap.put("code", "500");
			jsonMap.put("message", e.getMessage() != null ? e.getMessage() : e.toString());
		}
		response.getWriter().write(JsonModel.toJson(jsonMap));
		response.getWriter().close();
	}

	private String saveUpload(ServletContext servletContext, FileItemStream fileItem,
			byte[] data, Map<String, String[]> parameters)
			throws CrawlTaskException, IOException, DocumentException, CrawlDataException {
		String[] command = parameters.get("command");
		// Plugin uploads need name and type fields, while platform may carry several values.
		if (command != null && command.length > 0 && "plugin".equals(command[0])) {
			// upload plugin
			String name = parameters.get("name")[0];
			String type = parameters.get("type")[0];
			String[] platform = parameters.get("platform");
			PluginManager pluginManager = serviceLocator2.getPluginManager();
			pluginManager.installPlugin(servletContext, "", fileItem.getName(), data, false, name, type, platform, null,
					100);
			return Messages.format("file.upload.plugin.success");
		}
		String[] strSiteId = parameters.get("siteId");
		Long siteId = null;
		// An empty value or the text null leaves siteId null; any other text must parse as a long.
		if(strSiteId != null && strSiteId.length > 0 && !"".equals(strSiteId[0]) && !"null".equals(strSiteId[0])) {
			siteId = Long.parseLong(strSiteId[0]);
		}
		// 解析备份数据
		CrawlBackupService backupService = serviceLocator2.getCrawlBackupService();
		return backupService.parseBackupFile(fileItem.getName(), data, siteId);
	}

}
