package app.crawler;

/**
 * Exception carrying an error code and a detail object.
 */
public class ServiceException extends Exception {

	/**
	 * code and detail stay null when the no-argument constructor is used.
	 */
	private String code;
	private Object detail;

	public ServiceException() {
		super();
	}

	public ServiceException(String msg, String errorCode, Object errorDetail) {
		super(msg);
		this.code = errorCode;
		this.detail = errorDetail;
	}

	public String getCode() {
		return code;
	}

	public Object getDetail() {
		return detail;
	}
}
