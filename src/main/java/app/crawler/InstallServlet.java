/*
 * Runs the install step through UpdateManager on any GET or POST and forwards to a success page,
 * or answers with status 500 when installing fails.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InstallServlet extends BaseServlet2 {
	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		install(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		install(request, response);
	}

	private void install(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		UpdateManager updateManager = new UpdateManager(serviceLocator2);
		try {
			updateManager.install();
		} catch (UpdateException e) {
			// Logs the failure and returns at once, so the success page is never forwarded.
			ErrorHelper.logChecked(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		try {
			request.getRequestDispatcher("/install/install_success.html")
					.forward(request, response);
		} catch (ServletException e) {
			// A failed forward is only logged; the client gets no error status from here.
			ErrorHelper.logChecked(e);
		}
	}
}
