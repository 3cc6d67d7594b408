/*
 * Answers JSON-RPC posts.
 */
package app.crawler;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.jabsorb.JSONRPCBridge;
import org.jabsorb.JSONRPCResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /JSON-RPC/GUEST/* and /JSON-RPC/MEMBER/* with the bridge of the mapping. For member calls
 * AuthFilter has already read the body and left it in the request attribute _jabsorb_beenHere.
 */
public class JsonRpcServlet extends BaseServlet2 {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONRPCBridge bridge = serviceLocator2.getRegisterJsonRpcService().getBridge(request.getServletPath() + "/*");
		String body = (String) request.getAttribute("_jabsorb_beenHere");
		// With no body left by an earlier filter, as for guest calls, the body is read here in the
		// request charset, or in UTF-8 if none is set.
		if (body == null) {
			String charset = request.getCharacterEncoding();
			body = IOUtils.toString(request.getInputStream(), charset == null ? "UTF-8" : charset);
		}

		JSONRPCResult result;
		try {
			// The request and response are passed to the bridge as the context of the call.
			result = bridge.call(new Object[] { request, response }, new JSONObject(body));
		} catch (JSONException e) {
			// A body that is not valid JSON gets a parse-error result instead of an exception.
			result = new JSONRPCResult(JSONRPCResult.CODE_ERR_PARSE, null, JSONRPCResult.MSG_ERR_PARSE);
		}

		byte[] bout = result.toString().getBytes("UTF-8");
		response.setContentType("application/json;charset=utf-8");
		// The length is taken from the UTF-8 bytes, not from the number of characters, so
		// multibyte text is counted correctly.
		response.setIntHeader("Content-Length", bout.length);
		OutputStream out = response.getOutputStream();
		out.write(bout);
		out.flush();
	}
}
