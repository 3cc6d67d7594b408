package app.crawler;

/**
 * 嵌套运行异常类，包含一个嵌套错误的数组
 *
 */
public class NestedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -3489543824342888514L;
	
	Throwable[] nestedCauses;
	Object failedObject;
	boolean silent;
	
	/**
	 * 默认构造函数
	 */
	public NestedRuntimeException() {
		super();
	}

	/**
	 * 根据描述构造异常
	 * @param msg 异常描述信息
	 */
	public NestedRuntimeException(String msg) {
		super(msg);
	}

	/**
	 * 根据嵌套错误的数组构造异常
	 * @param msg 异常描述信息
	 * @param nested 嵌套错误的数组
	 */
	public NestedRuntimeException(String msg, Throwable[] nested) {
		super(msg);
		this.nestedCauses = nested;
	}

	/**
	 * 根据嵌套异常构造异常
	 * @param nested 嵌套异常
	 */
	public NestedRuntimeException(Throwable nested) {
		super(nested);
		nestedCauses = new Throwable[]{nested};
	}

	/**
	 * 根据异常描述与嵌套异常构造异常
	 * @param msg 异常描述信息
	 * @param nested 嵌套异常
	 */
	public NestedRuntimeException(String msg, Throwable nested) {		
		super(msg);
		nestedCauses = new Throwable[]{nested};
	}

	/**
	 * 根据异常描述与失败对象构造异常
	 * @param msg 异常描述信息
	 * @param failedObject 失败对象
	 */
	public NestedRuntimeException(String msg, Object failedObject) {
		super(msg);
		this.failedObject = failedObject;
	}

	/**
	 * 根据异常描述、嵌套异常与失败对象构造异常
	 * @param msg 异常描述信息
	 * @param nested 嵌套异常
	 * @param failedObject 失败对象
	 */
	public NestedRuntimeException(String msg, Throwable[] nested,
			Object failedObject) {
		super(msg);
		this.nestedCauses = nested;
		this.failedObject = failedObject;
	}

	/**
	 * 根据异常描述、嵌套异常与失败对象构造异常
	 * @param msg 异常描述信息
	 * @param nested 嵌套异常
	 * @param failedObject 失败对象
	 */
	public NestedRuntimeException(String msg, Throwable nested,
			Object failedObject) {
		super(msg);
		nestedCauses = new Throwable[]{nested};
		this.failedObject = failedObject;		
	}

	/**
	 * 标记为静默异常
	 * 
	 * @return 静默异常
	 */
	public NestedRuntimeException markSilent() {
		this.silent = true;
		return this;
	}

	/**
	 * 判断是否为静默异常
	 * 
	 * @return 是否为静默异常
	 */
    public boolean isSilent() {
		return this.silent;
	}

	/**
	 * 获取失败的对象
	 * 
	 * @return 失败的对象
	 */
	public Object getFailedObject() {
		return this.failedObject;
	}

	/**
	 * 获取嵌套异常的数组
	 * 
	 * @return 嵌套异常的数组
	 */
	public Throwable[] getNestedCauses() {
		return this.nestedCauses;
	}
	
	/**
	 * 获取第一个嵌套异常。
	 * 如果没有嵌套异常，则返回null。
	 */
	@Override
	public synchronized Throwable getCause() {
		return (this.nestedCauses == null || this.nestedCauses.length == 0 ? 
				null : this.nestedCauses[0]);
	}

}
