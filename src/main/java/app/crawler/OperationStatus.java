package app.crawler;

/**
 * 操作结果JavaBean.
 *
 */
public class OperationStatus {
	
	/**
	 * 是否错误，true为错误，false为正确.
	 */
	private boolean error;
	
	/** 提示消息. */
	private String message;

	/**
	 * 获取是否错误.
	 * @return true为错误,false为正确.
	 */
	public boolean getError() {
		return error;
	}

	/**
	 * 设置是否错误.
	 * @param isError true错误,false正常.
	 */
	public void setError(boolean isError) {
		// Defaults to false, so a new status reports success until this is called with true.
		this.error = isError;
	}

	/**
	 * 获取提示消息.
	 * @return 提示消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置提示消息.
	 * @param msg 消息
	 */
	public void setMessage(String msg) {
		this.message = msg;
	}
}
