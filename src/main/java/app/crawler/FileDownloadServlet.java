/*
 * Serves stored file bytes over HTTP. The request path info is the lookup key passed to the file
 * service. A missing record or missing content gives 404; otherwise the MIME type and length
 * headers are set and the bytes are written. POST is handled the same as GET.
 */
package app.crawler;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载Servlet
 */
public class FileDownloadServlet extends BaseServlet2{

	private static final long serialVersionUID = 6098745782027999297L;
	
	
	public FileDownloadServlet()
	{
	}
	
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}

	/** 下载文件 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String pathInfo = request.getPathInfo();
		// The path info is used as it stands, including its leading slash, and is null when the
		// URL has no extra path.
		String filename = pathInfo;
		
		FileService fileService = serviceLocator2.getFileService();
		UploadFile2 fileBo = fileService.getFileInfo(filename);
		if(fileBo == null || fileBo.getFileContent()==null){
			// The 404 is sent before logging, and the return stops any body from being written.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			LoggerFacade.debug("not found file "+request.getPathInfo());
		    return;
		}else{
			//执行文件输出
			writeFile(fileBo, request, response);
		}
	}
	
	private void writeFile(UploadFile2 fileBo, HttpServletRequest request, HttpServletResponse response) throws IOException{
        
        response.setHeader("Content-type", fileBo.getMimeType());
        // Content-Length comes from the stored length field, not from the byte array's size.
        response.setHeader("Content-Length", String.valueOf(fileBo.getLength()) );
        
        BufferedOutputStream output = new BufferedOutputStream(response.getOutputStream());
        output.write(fileBo.getFileContent());
        output.flush();
        // Closing the buffered wrapper also closes the response output stream.
        output.close();
	}
}
