/*
 * Keeps one context per thread in a ThreadLocal, holding the current servlet request, service
 * name, object id and a header map. enter creates the context on first use, overwrites the three
 * values and increments a depth counter. exit decrements the counter and, at zero, clears the
 * request and headers, while the service name and object id remain. The static getters read the
 * calling thread's context and return null when that thread never entered.
 */
package app.crawler;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class RequestContext2 {
	/**
	 * thread local
	 */
	private static final ThreadLocal contextHolder = new ThreadLocal();
	/**
	 * current request
	 */
	private ServletRequest request;
	/**
	 * current service
	 */
	private String serviceName;
	/**
	 * current object
	 */
	private String objectId;
	/**
	 * count of entries
	 */
	private int depth;

	/**
	 * Per-thread headers set through current().setHeader; cleared only when depth returns to zero.
	 */
	private HashMap headers = new HashMap();

	/*
	 * could only be private constructor
	 */
	private RequestContext2() {

	}

	/**
	 * enter context request
	 */
	public static void enter(ServletRequest request, String serviceName,
			String objectId) throws ServletException {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context == null) {
			context = new RequestContext2();
			contextHolder.set(context);
		}
		// A nested enter replaces the outer values, and exit does not restore them.
		context.request = request;
		context.serviceName = serviceName;
		context.objectId = objectId;
		context.depth++;
	}

	/**
	 * current thread local var
	 */
	public static RequestContext2 current() {
		return (RequestContext2) contextHolder.get();
	}

	public void setHeader(String header, Object value) {
		headers.put(header, value);
	}

	public Object lookupHeader(String header) {
		return headers.get(header);
	}

	public static Object getHeader(String header) {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.lookupHeader(header);
		}
		return null;
	}

	public static ServletRequest getRequest() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.request;
		}
		return null;
	}

	public static String getServiceName() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.serviceName;
		}
		return null;
	}

	public static String getObjectId() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.objectId;
		}
		return null;
	}

	public static void exit() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			context.depth--;
			// Only the outermost exit clears state; e.g. after two enters and one exit, depth is 1
			// and getRequest still returns the inner request.
			if (context.depth == 0) {
				context.request = null;
				context.headers.clear();
			}
		}
	}

	/**
	 * Reads the same field as getRequest; the peek methods behave exactly like their get
	 * counterparts.
	 */
	public static ServletRequest peekRequest() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.request;
		}
		return null;
	}

	public static String peekServiceName() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.serviceName;
		}
		return null;
	}

	public static String peekObjectId() {
		RequestContext2 context = (RequestContext2) contextHolder.get();
		if (context != null) {
			return context.objectId;
		}
		return null;
	}
}
