package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

/**
 * Serves the remote APIs over Hessian at /_ah/remote/APIxxx: the API code picks the object from the
 * business object's ApiMapSource, and the call goes to the interface that object implements.
 */
public class RemoteApiServlet extends HttpServlet {

	private final SerializerFactory serializerFactory = new SerializerFactory();

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String path = request.getPathInfo();
		Object api = path == null ? null : CrawlerBusinessHolder.getInstance().getCrawlerBusiness()
				.getApiMapSource().getApiMap().get(path.substring(1));
		if (api == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No remote API at " + path);
			return;
		}
		response.setContentType("x-application/hessian");
		try {
			new HessianSkeleton(api, api.getClass().getInterfaces()[0])
					.invoke(request.getInputStream(), response.getOutputStream(), serializerFactory);
		} catch (IOException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
