package app.crawler;

/**
 * 字段不存在异常
 */
public class MissingFieldException extends VisitException {	
	
	private String fieldName;
	private Expression fieldType;
	
	/**
	 * 指定字段名称与类型构造MissingFieldException
	 * @param name 字段名
	 * @param type 字段类型
	 */
	public MissingFieldException(String name, Expression type) {
		super("no such field: " + name);		
		this.fieldName = name;
		this.fieldType = type;
	}

	/**
	 * 获取字段名
	 * 
	 * @return 字段名
	 */
	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * 获取字段类型
	 * 
	 * @return 字段类型
	 */
	public Expression getFieldType() {
		return this.fieldType;
	}
	
}
